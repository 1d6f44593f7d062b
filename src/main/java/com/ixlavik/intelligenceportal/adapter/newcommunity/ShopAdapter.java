/*
 * Binds shop records to rows that show a picture, a name, a star rating image and an "area/type"
 * line. The picture comes as Base64 text in PICGUID and is decoded into a Bitmap, passed through
 * BitmapUtils.processBitmap, and used as the background. A blank value falls back to a default
 * drawable. ZHPF is matched as text against "1" to "5" to pick a star drawable. AREA and ZYFW are
 * joined with "/", so "A" and "B" give "A/B", and a null part prints as "null". Rows are recycled
 * through a holder in the view tag, so each bind resets every image.
 */
package com.ixlavik.intelligenceportal.adapter.newcommunity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.family.newcommunity.business.ShopEntity;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class ShopAdapter extends BaseAdapter {

    private List<ShopEntity> shops;

    private Context          context;

    ShopViewHolder           holder = null;

    public ShopAdapter(Context mContext, List<ShopEntity> shops) {
        // The cast throws ClassCastException unless the context is a BaseActivity.
        context = (BaseActivity) mContext;
        this.shops = shops;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null, so callers must index shops by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse.
        if (view == null) {
            holder = new ShopViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.business_circle_item, null);
            holder.pic = (ImageView) view.findViewById(R.id.shop_pic);
            holder.name = (TextView) view.findViewById(R.id.shop_name);
            holder.level = (ImageView) view.findViewById(R.id.shop_level);
            holder.price = (TextView) view.findViewById(R.id.shop_price);
            holder.addressStyle = (TextView) view.findViewById(R.id.shop_address_style);
            view.setTag(holder);
        } else {
            holder = (ShopViewHolder) view.getTag();
        }
        // 设置图片
        if (!"".equals(shops.get(position).getPICGUID().trim())) {
            // The trimmed PICGUID is decoded as Base64. Invalid text makes Base64.decode throw
            // IllegalArgumentException, and a null PICGUID already throws at trim() in the check
            // above.
            byte[] bytes = Base64.decode(shops.get(position).getPICGUID().trim(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapDrawable background = new BitmapDrawable(BitmapUtils.processBitmap(bitmap));
            holder.pic.setBackgroundDrawable(background);
        } else {
            // The default drawable replaces the picture a recycled row may still show from another
            // shop.
            holder.pic.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.v_traffic_defaut));
        }
        // 设置名称
        holder.name.setText(shops.get(position).getSTORENAME());
        // 设置评分
        if ("1".equals(shops.get(position).getZHPF())) {
            // Only ratings "1" to "5" set a star image. Any other value, including null, clears
            // it.
            holder.level.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.n_city_1star));
        } else if ("2".equals(shops.get(position).getZHPF())) {
            // The match is exact text, so "2" selects two stars, while "2.0" or " 2" fall through
            // to the cleared image.
            holder.level.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.n_city_2star));
        } else if ("3".equals(shops.get(position).getZHPF())) {
            holder.level.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.n_city_3star));
        } else if ("4".equals(shops.get(position).getZHPF())) {
            holder.level.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.n_city_4star));
        } else if ("5".equals(shops.get(position).getZHPF())) {
            holder.level.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.n_city_5star));
        } else {
            // Clearing keeps a recycled row from showing the previous shop's stars.
            holder.level.setBackgroundDrawable(null);
        }
        // 设置位置、类型
        holder.addressStyle.setText(shops.get(position).getAREA() + "/"
                + shops.get(position).getZYFW());
        return view;
    }

    final class ShopViewHolder {
        private ImageView pic;
        private TextView  name;
        private ImageView level;
        private TextView  price;
        private TextView  addressStyle;
    }
}

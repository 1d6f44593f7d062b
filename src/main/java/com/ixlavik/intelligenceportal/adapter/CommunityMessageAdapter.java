/*
 * Shows community posts, each a map of string fields, as rows with avatar, author name, publish
 * time and possibly shortened content. Avatars are decoded from Base64 image data in PICGUID, with
 * a default image when that field is empty. Each bind attaches new click listeners holding this
 * adapter and the row position. The avatar opens a personal page, the content opens a detail page,
 * and the share and ding areas send requests through the shared HttpRequester. The listeners read
 * items, activity, popupActivity and requester directly, which is why those fields are
 * package-visible.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;
import java.util.Map;

public final class CommunityMessageAdapter extends BaseAdapter {

	/**
	 * The listeners read keys such as Content, RowGuid, UserGuid and PICGUID from these maps.
	 * getCount expects the list to be non-null.
	 */
	List<Map<String, String>> items;
	BaseActivity activity, popupActivity;
	private LayoutInflater inflater;
	HttpRequester requester;

	public CommunityMessageAdapter(BaseActivity activity, List<Map<String, String>> list, HttpRequester requester) {
		this.items = list;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.requester = requester;
		// popupActivity is the same activity. ForwardClickListener shows its mPopupDialog after
		// sending a forward request.
		this.popupActivity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.communit_circle_index_item, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.left_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.comm_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.publish_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.message_text);
			viewHolder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_linear);
			viewHolder.dingLayout = (RelativeLayout) convertView.findViewById(R.id.ding_linear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A PICGUID that is null, empty or only whitespace falls back to the default head image.
		if (items.get(position).get("PICGUID") != null && !"".equals(items.get(position).get("PICGUID").trim())) {
			byte[] img = Base64.decode(items.get(position).get("PICGUID"), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
			// The decoded bitmap is passed through BitmapUtils.toAvatarBitmap before it becomes
			// the avatar background.
			bitmap = BitmapUtils.toAvatarBitmap(bitmap);
			// 使用BitmapDrawable对象
			Drawable drawable = new BitmapDrawable(bitmap);
			viewHolder.avatar.setBackgroundDrawable(drawable);

		} else {
			// 没有图片
			viewHolder.avatar.setBackgroundResource(R.drawable.head);
		}
		// Listeners are created on every bind, so a recycled row always points at the position it
		// currently shows.
		viewHolder.avatar.setOnClickListener(new PersonalPageClickListener(this, position));

		viewHolder.name.setText(items.get(position).get("comm_name"));
		viewHolder.time.setText(items.get(position).get("publish_time"));
		// Content over 248 characters is cut to its first 248 and followed by five dots, so a
		// 300-character post shows 248 characters plus ".....". MessageDetailClickListener uses
		// the same 248 limit to decide whether to open the full text.
		if (items.get(position).get("Content").length() > 248) {
			viewHolder.content.setText(items.get(position).get("Content").substring(0, 248) + ".....");
		} else {
			viewHolder.content.setText(items.get(position).get("Content"));
		}
		viewHolder.content.setOnClickListener(new MessageDetailClickListener(this, position));
		// 转发
		viewHolder.shareLayout.setOnClickListener(new ForwardClickListener(this, position));
		// 访问点赞
		viewHolder.dingLayout.setOnClickListener(new VisitCountClickListener(this, position));
		return convertView;
	}

	final class ViewHolder {
		ImageView avatar;
		TextView name, time, content;
		RelativeLayout shareLayout, dingLayout;// 分别是转发和点赞的RelativeLayout
	}
}

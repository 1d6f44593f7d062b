/*
 * Fills a grid of square thumbnail cells from a list of Details, building each bitmap from the
 * item's local object path. Items whose icon is "bt_avi" (ignoring case) get a video thumbnail and
 * all others an image thumbnail. The cell side is measured on the first getView call and reused
 * for every later cell. While the adapter is collapsed it always reports eight cells, whatever the
 * list length. When showAnima is set, each bound cell slides in from a randomly chosen edge.
 */
package com.galnovik.android.melridex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.f.a.b.c_2;
import com.f.a.b.d_2;
import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.common.MelridexContext;
import com.galnovik.android.melridex.model.Details;
import com.galnovik.android.melridex.util.ThumbnailUtil;
import com.melridex.client.MelridexAPI;
import com.melridex.client.exception.MelridexException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PhotoBackUpVideoAdapter extends BaseAdapter {

	private List<Details> list = new ArrayList<Details>();
	private Context cxt;
	/**
	 * -1 means the cell size has not been measured yet; after the first measurement the value is
	 * kept for the adapter's lifetime.
	 */
	private int imgWidth = -1;
	
	/**
	 * When false, getCount reports a fixed eight cells; when true it reports the list size.
	 */
	private boolean expand = false;

	/**
	 * When false, add, insert and clear skip notifyDataSetChanged, so the caller must notify the
	 * view itself.
	 */
	private boolean mNotifyOnChange = true;
	/**
	 * Held while add and insert change the list.
	 */
	private final Object mLock = new Object();
	
	private boolean showAnima = false;
	
	/**
	 * Each animation starts one full parent width or height away and ends at the cell's own place:
	 * taLeft enters from the right, taRight from the left, taTop from below and taBlow from above.
	 */
	private TranslateAnimation taLeft,taRight,taTop,taBlow;
	private c_2 options;

	public PhotoBackUpVideoAdapter(Context cxt) {
		this.cxt = cxt;
		options = new c_2.a_2()
		.b()
		.a(true).e();
		InitAnima();
	}
	/**
	 * Builds the four one-second slide animations once; every cell shares these instances.
	 */
	private void InitAnima(){
		 taLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
		 taRight = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -1.0f,Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
		 taTop = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
		 taBlow = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, -1.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
		 taLeft.setDuration(1000);
		 taRight.setDuration(1000);
		 taTop.setDuration(1000);
		 taBlow.setDuration(1000);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Example: screen width 1080, parent padding 16 on each side and spacing 8 give 32 + 8*4 =
		// 64, so each cell is (1080 - 64) / 4 = 254 px. A parent that is not a GridView gets the
		// full screen width.
		if (imgWidth == -1) {
			imgWidth = ((Activity) cxt).getWindowManager().getDefaultDisplay()
					.getWidth();
			int paddingWidth = parent.getPaddingLeft()
					+ parent.getPaddingRight();
			if (parent instanceof GridView) {
				paddingWidth += cxt.getResources().getDimensionPixelSize(
						R.dimen.lw_cloud_album_gridview_hor_spacing) * 4;

				imgWidth = (imgWidth - paddingWidth) / 4;
			}
		}

		View view = convertView;
		ViewHolder item;
		if (view == null) {
			view = ((Activity) cxt).getLayoutInflater().inflate(
					R.layout.lw_photobackup_activity_photo_item, parent, false);
			item = new ViewHolder();

			view.setTag(item);

			item.img = (ImageView) view.findViewById(R.id.lw_list_img);

		} else {
			item = (ViewHolder) view.getTag();
		}

		// Resetting to the default drawable first keeps a recycled view from showing the previous
		// item's bitmap when no thumbnail can be built.
		item.img.setImageResource(R.drawable.lw_img_default3);
		item.img.getLayoutParams().width = imgWidth;
		item.img.getLayoutParams().height = imgWidth;
		// While collapsed, getCount can exceed the list size, so positions past the end keep only
		// the default image.
		if (position <= list.size() - 1) {
			Details details = list.get(position);
			Bitmap bm = null;
			
			if("bt_avi".equalsIgnoreCase(details.getIcon())){
				bm = ThumbnailUtil.getVideoThumbnail(cxt,
						cxt.getContentResolver(), details.getObjectPath());
			}else{
				bm =   ThumbnailUtil.getImageThumbnail(cxt, cxt.getContentResolver(), details.getObjectPath());
			}
			
			if (bm != null) {
				item.img.setImageBitmap(bm);
			}
			
		}

		
		// Stops any animation still running on a recycled view before a new one may start.
		view.clearAnimation();
		if(showAnima){
			// nextInt(4) yields 0 to 3, so each direction has an equal chance.
			int ran = new Random().nextInt(4);
			switch (ran) {
			case 0:
				view.startAnimation(taLeft);
				break;
			case 1:
				view.startAnimation(taRight);
				break;
			case 2:
				view.startAnimation(taTop);
				break;
			case 3:
				view.startAnimation(taBlow);
				break;
			default:
				break;
			}
		}

		return view;
	}

	public void clear() {
		list.clear();
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void add(Details object) {
		synchronized (mLock) {
			list.add(object);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void insert(int index, Details object) {
		synchronized (mLock) {
			list.add(index, object);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: with 3 items, a collapsed adapter reports 8 cells, and with 20 items it still
		// reports 8.
		return this.expand == true ? list.size() : 8;
	}
	
	/**
	 * Returns the backing list itself, so changes made through it bypass the lock and the
	 * notification.
	 */
	public List<Details> getList(){
		return this.list;
	}
	
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isNotifyOnChange() {
		return mNotifyOnChange;
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		this.mNotifyOnChange = notifyOnChange;
	}

	private class ViewHolder {
		ImageView img;
	}
	
	public boolean isShowAnima() {
		return showAnima;
	}
	public void setShowAnima(boolean showAnima) {
		this.showAnima = showAnima;
	}

	// 加载缩略图
	private void loadImageBackground(Details details, ImageView img) {
		if (details.isThumbExists()) {
			try {
				String url = MelridexContext.mApi.thumbLink(details
						.getPath(), details.getVersion(),
						MelridexAPI.ThumbSize.ICON_128x128,
						MelridexAPI.ThumbFormat.JPEG);
				img.setTag(url);
				d_2.a().a(url, img, options);
			} catch (MelridexException e) {
				e.printStackTrace();
			}
		}
	}
}

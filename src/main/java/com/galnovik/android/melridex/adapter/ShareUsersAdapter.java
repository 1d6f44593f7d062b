/*
 * Binds a list of Details to file rows and tracks two kinds of row state: a multi-select mode, in
 * which each row shows a checkbox driven by selectedArray, and a single expanded row index used
 * outside that mode. Every add, insert, remove or clear adjusts folderCount by each item's file
 * type and replaces selectedArray with an empty one, because selections are keyed by position.
 * getView fills the row text, icon, action buttons and checkbox. For type-0 items it also shows a
 * thumbnail, either one Utils already has or one fetched on a five-thread pool. A fetched
 * thumbnail reaches the row only if the row's tag still shows the same position.
 */
package com.galnovik.android.melridex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.f.a.b.c_2;
import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.common.MelridexContext;
import com.galnovik.android.melridex.interf.LoadImageCallback;
import com.galnovik.android.melridex.model.Details;
import com.galnovik.android.melridex.util.MLog;
import com.galnovik.android.melridex.util.Utils;
import com.galnovik.android.melridex.widget.ptrlibrary.PullToRefreshSwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Custom adapter for displaying an array of Details objects.
 */
public class ShareUsersAdapter extends ArrayAdapter<Details> {

	Context context;
	private LayoutInflater inflater;
	private ExecutorService executorService;
	private final Object mLock = new Object();

	/**
	 * True makes getView show the checkbox and sends toggles to selectedArray instead of the
	 * expanded index.
	 */
	private Boolean isMutilMode = false;
	private boolean hiddenBack = false;
	/**
	 * -1 means no row is expanded; only one row can be expanded at a time.
	 */
	private int currentExpandIndex = -1;

	private c_2 options;
	private Map<String, Boolean> detailsMap;

	private View.OnClickListener onClickListener;

	/**
	 * Maps a position to its selected flag, and a missing position reads as false. Because keys
	 * are positions, the array is replaced whenever the list changes and positions could shift.
	 */
	private SparseBooleanArray selectedArray;

	/**
	 * Number of items with a positive getFileType(), kept in step by the add, insert and remove
	 * overrides here.
	 */
	private int folderCount = 0;
	private ThreadPoolExecutor threadPool = null;

	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ShareUsersAdapter(Context context, List<Details> items) {
		super(context, R.layout.lw_cloud_file_list_item, items);
		this.context = context;

		inflater = LayoutInflater.from(context);

		// The count is only an initial capacity; the array starts empty.
		this.selectedArray = new SparseBooleanArray(this.getCount());
		this.detailsMap = new HashMap<String, Boolean>();

		options = new c_2.a_2().b()
				.a(R.drawable.lw_img_default).c().e();
	}

	public void setItemClick(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setMuliMode(boolean mode) {
		this.isMutilMode = mode;
	}

	public boolean getIsMuliMode() {
		return this.isMutilMode;
	}

	/**
	 * Entering multi mode collapses the expanded row and drops all selections. Leaving it keeps
	 * selectedArray, but getView hides the checkboxes.
	 */
	public void toggleMutliMode() {
		this.isMutilMode = !this.isMutilMode;
		if (this.isMutilMode) {
			this.currentExpandIndex = -1;
			this.selectedArray = new SparseBooleanArray(this.getCount());
		}
		notifyDataSetChanged();
	}

	/**
	 * In multi mode this flips the selection of p. Otherwise, tapping the expanded row collapses
	 * it and tapping any other row expands that row instead.
	 */
	public void toggleArrawClicked(int p) {
		if (isMutilMode) {
			Boolean b = this.selectedArray.get(p, false);

			this.selectedArray.put(p, !b ? true : false);
		} else {
			if (currentExpandIndex == p) {
				this.currentExpandIndex = -1;
			} else {
				this.currentExpandIndex = p;
			}
		}
		notifyDataSetChanged();
	}

	public void toggleSelected(int p) {
		if (isMutilMode) {
			Boolean b = this.selectedArray.get(p, false);

			this.selectedArray.put(p, !b ? true : false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Writes b for every position from 0 to getCount()-1, so deselecting all leaves explicit false
	 * entries, which the getSelected methods skip.
	 */
	public void toggleSelectedAll(boolean b) {

		for (int i = 0; i < this.getCount(); i++) {
			this.selectedArray.put(i, b);

		}
		notifyDataSetChanged();
	}

	/**
	 * Visits only stored keys, which SparseBooleanArray keeps in ascending order. Example:
	 * toggling 3 and then 1 returns [1, 3].
	 */
	public List<Integer> getSelectedIndexs() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < selectedArray.size(); i++) {
			int m = selectedArray.keyAt(i);

			if (Boolean.valueOf(selectedArray.get(m, false))) {
				result.add(m);
			}
		}
		return result;
	}

	/**
	 * Uses the same ascending order as getSelectedIndexs and maps each position to its item
	 * through getItem.
	 */
	public List<Details> getSelectedItems() {
		List<Details> result = new ArrayList<Details>();
		for (int i = 0; i < selectedArray.size(); i++) {
			int m = selectedArray.keyAt(i);

			if (Boolean.valueOf(selectedArray.get(m, false))) {
				result.add(getItem(m));
			}
		}
		return result;
	}

	@Override
	public void add(Details object) {
		super.add(object);

		if (0 < object.getFileType()) {
			synchronized (mLock) {
				folderCount++;
			}
		}

		// A new array drops every selection made before this add.
		this.selectedArray = new SparseBooleanArray(this.getCount());
	}

	@Override
	public void clear() {
		// getCount still gives the old size here, but it only sizes the new empty array.
		this.folderCount = 0;
		this.selectedArray = new SparseBooleanArray(this.getCount());
		this.currentExpandIndex = -1;
		super.clear();
	}

	@Override
	public void remove(Details object) {
		super.remove(object);
		if (0 < object.getFileType()) {
			synchronized (mLock) {
				folderCount--;
			}
		}
		this.currentExpandIndex = -1;

		this.selectedArray = new SparseBooleanArray(this.getCount());
	}

	/**
	 * Calls super.add once per item and replaces the selection array only once, after the loop.
	 */
	public void add(List<Details> items) {
		for (Details o : items) {
			super.add(o);

			if (0 < o.getFileType()) {
				synchronized (mLock) {
					folderCount++;
				}
			}
		}

		this.selectedArray = new SparseBooleanArray(this.getCount());
	}

	public void remove(List<Details> items) {
		for (Details o : items) {
			super.remove(o);

			if (0 < o.getFileType()) {
				synchronized (mLock) {
					folderCount--;
				}
			}
		}

		this.currentExpandIndex = -1;

		this.selectedArray = new SparseBooleanArray(this.getCount());
	}

	@Override
	public void insert(Details object, int index) {
		// An expanded row at the insertion index is collapsed.
		if (currentExpandIndex == index) {
			this.currentExpandIndex = -1;
		}
		super.insert(object, index);
		if (0 < object.getFileType()) {
			synchronized (mLock) {
				folderCount++;
			}
		}

		this.selectedArray = new SparseBooleanArray(this.getCount());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final Details details = getItem(position);
		// Read before the row is bound; a position never toggled reads as false.
		Boolean b = this.selectedArray.get(position, false);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lw_cloud_file_list_item,
					parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.cb = (ImageView) convertView
					.findViewById(R.id.imgListPhoto);
			holder.fileSize = (TextView) convertView
					.findViewById(R.id.tvListFileSize);
			holder.name = (TextView) convertView
					.findViewById(R.id.tvListTitle);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.imgListPic);
			holder.time = (TextView) convertView
					.findViewById(R.id.tvListTime);
			holder.moreContainerInner = (ViewGroup) convertView
					.findViewById(R.id.llListMoreInner);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(isHiddenBack()){
			convertView.findViewById(R.id.lw_list_item_cloud_back).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.lw_list_item_cloud_back).setVisibility(View.VISIBLE);
		}
		if(parent instanceof PullToRefreshSwipeListView.InternalListView){
			((PullToRefreshSwipeListView.InternalListView) parent).recycle(convertView,position);
		}
		// Clears the pressed and selected state of every visible child on each bind, printing any
		// child that was still pressed.
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i).isPressed()) {
				System.err.println("pressed at p=" + position + "i = " + i);

			}
			parent.getChildAt(i).setPressed(false);
			parent.getChildAt(i).setSelected(false);
		}

		
		// Type 0 shows both size and time; any other type hides both.
		if (details.getFileType() == 0L) {

			holder.fileSize.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);

			holder.fileSize.setText(Utils.getSize(details.getSize()));
		} else {

			holder.time.setVisibility(View.GONE);
			holder.fileSize.setVisibility(View.GONE);
		}
		
		// 根据 文件类型 获文件对应的图标
		int resId = Utils.getResItByFileName(context,
				details.getFileType(), details.getName());

		holder.pic.setImageResource(resId);

		setCurrentStatus(details, holder);

		// The position tag lets the asynchronous thumbnail callback in setValue check that this
		// view still shows the same row.
		holder.pic.setTag(position);

		if (details.getFileType() == 0L) {
			setValue(convertView, holder, details, position);
		}

		holder.name.setText(details.getName());
		holder.time.setText(Utils.toDate(details.getModifyTime()));

		// 本地文件存在时标记为成功
		if (details.getObjectPath() != null
				&& !"".equalsIgnoreCase(details.getObjectPath())) {
			File file = new File(details.getObjectPath());
			if (file.exists()) {
				details.setSuccess(true);
			}
		}

		// Each action button is tagged with the row position so the one shared click listener can
		// tell which row was clicked; the download button is hidden for nonzero types.
		for (int i = 0; i < holder.moreContainerInner.getChildCount(); i++) {
			View child = holder.moreContainerInner.getChildAt(i);

			child.setTag(position);
			child.setOnClickListener(this.onClickListener);
			if (details.getFileType() > 0L
					&& child.getId() == R.id.btnListDownload) {
				child.setVisibility(View.GONE);
			} else {
				child.setVisibility(View.VISIBLE);
			}
		}
		if (isMutilMode) {
			holder.cb.setSelected(b.booleanValue());
			holder.cb.setVisibility(View.VISIBLE);
		} else {
			holder.cb.setVisibility(View.GONE);
		}

		return convertView;
	}



	class ViewHolder {
		ImageView cb;
		ImageView pic;
		TextView name;
		TextView time;
		TextView fileSize;
		ViewGroup moreContainerInner;

	}
	/**
	 * Uses the thumbnail from Utils.getThumbnail when there is one. Otherwise, if there is an SD
	 * card and a network, the lowercased path is not in imageCache, the type is 0 and a thumbnail
	 * exists, it starts a download. The target is the user SD path, then .ebox/thumbnail, then the
	 * item path. Example: "/sdcard" and "/docs/a.jpg" give "/sdcard/.ebox/thumbnail/docs/a.jpg".
	 */
	private void setValue(View convertView, final ViewHolder holder, final Details details,
			final int position) {
		Bitmap bitmap = Utils.getThumbnail(this.context,
				details.getThumbnail(), details.getIcon());

		if (bitmap != null) {// 若缩略图存在使用缩略图
			holder.pic.setImageBitmap(bitmap);
		} else {
			if (MelridexContext.mSystemInfo.hasSdcard()
					&& MelridexContext.mSystemInfo.hasNet()
					&& !MelridexContext.imageCache.containsKey(details.getPath()
							.toLowerCase()) && 0 == details.getFileType()
					&& bitmap == null
					&& details.isThumbExists() == true) {// 若图片属性是否有缩路图，请求缩路图

				String thumbUrl = MelridexContext.mSystemInfo.getUserSdPath()+File.separator+".ebox"+File.separator+"thumbnail"
						+ details.getPath();
				
				MLog.d(getClass().getSimpleName(), " get thumbnail path: "+thumbUrl);
				Utils.isExitParent(thumbUrl);
				// 请求网络并显示缩路图
				loadDrawable(position, details.getPath(), thumbUrl,
						details.getIcon(), new LoadImageCallback(){

							@Override
							public void refresh(Bitmap bm, int p) {
								// The result is applied only when the reported position matches
								// the one this row asked for and the row still shows it.
								if(p==position && Integer.valueOf(p).equals(holder.pic.getTag())){
									holder.pic.setTag(p);
									if(bm != null){
										holder.pic.setImageBitmap(bm);
									}else{
										holder.pic.setImageResource(Utils.getResourceIdForIcon(context, details.getIcon()));
									}
								}
							}
							
						});
			}

		}
	}

	/**
	 * The wrapper callback drops null bitmaps before calling the caller's callback. The pool of
	 * five threads is created on the first call and reused afterwards. A rejected or failed submit
	 * is swallowed, so the row keeps its icon.
	 */
	private void loadDrawable(final int p, final String url,
			final String thumbPath, final String suffix,
			final LoadImageCallback callback) {
		LoadImageCallback loadCallback = new LoadImageCallback() {

			@Override
			public void refresh(final Bitmap imageDrawable,
					final int position) {
				if (imageDrawable == null) {
					return;
				}

				if (callback != null) {
					callback.refresh(imageDrawable, position);
				}
			}
		};
		try {
			if (executorService == null) {
				executorService = Executors.newFixedThreadPool(5);
			}
			executorService.submit(new DownImageTask(context, url, thumbPath, false, p,
					loadCallback));
		} catch (RejectedExecutionException e) {

		} catch (Exception e) {
			
		} 
	}

	
	
    private void setCurrentStatus(Details details, ViewHolder holer) {
        int status = details.getStatus();
        if (status == -1) {
        	details.isRunning();
        } else if (status == -2) {
        	details.isRunning();
        }
    }


	public int getFolderCount() {
		return folderCount;
	}

	/**
	 * Overrides the counted value; later adds and removes adjust from whatever value is set here.
	 */
	public void setFolderCount(int folderCount) {
		this.folderCount = folderCount;
	}

	/**
	 * Does not call notifyDataSetChanged, so visible checkboxes keep their state until the next
	 * refresh.
	 */
	public void clearSelected() {
		this.selectedArray = new SparseBooleanArray(this.getCount());
	}

	public boolean isHiddenBack() {
		return hiddenBack;
	}

	/**
	 * getView reads this flag on each bind, so a change appears only after the rows are bound
	 * again.
	 */
	public void setHiddenBack(boolean hiddenBack) {
		this.hiddenBack = hiddenBack;
	}
}

/*
 * Backs a cloud folder listing with an ArrayAdapter of Details rows, adding multi-select, a single
 * expanded row and thumbnail requests on top. The add, remove and insert overrides keep
 * folderCount in step by counting rows whose file type is above zero. Except when add(List)
 * returns early, they also rebuild the position-keyed selection map, because positions shift. In
 * multi mode the toggles flip entries in selectedArray and adjust separate file and folder
 * counters, which toggleSelectedAll and getSelectedItems recompute from scratch. getView reads
 * these flags for every row, reuses ViewHolder state, re-checks rows marked successful against the
 * local file, and requests a thumbnail link for file rows that have one.
 */
package com.galnovik.android.melridex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.f.a.b.c_2;
import com.f.a.b.d_2;
import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.common.LocalNavigation;
import com.galnovik.android.melridex.common.MelridexContext;
import com.galnovik.android.melridex.interf.LoadImageCallback;
import com.galnovik.android.melridex.interf.SetDataTaskAdapter;
import com.galnovik.android.melridex.model.Details;
import com.galnovik.android.melridex.util.MLog;
import com.galnovik.android.melridex.util.PathUtils;
import com.galnovik.android.melridex.util.Utils;
import com.galnovik.android.melridex.widget.ptrlibrary.PullToRefreshSwipeListView;
import com.melridex.client.MelridexAPI;
import com.melridex.client.exception.MelridexException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class CloudFileAdapter extends ArrayAdapter<Details> implements SetDataTaskAdapter<Details> {

    private ExecutorService executorService;

    private View.OnClickListener onClickListener;

    private LayoutInflater inflater;

    /**
     * Held around the folderCount changes in the add, remove and insert overrides.
     */
    private final Object mLock = new Object();

    /**
     * When true, rows show a selection mark, each row's back layer is hidden, and
     * toggleArrawClicked flips selection instead of moving the expanded row.
     */
    private Boolean isMutilMode = false;

    /**
     * Selection keyed by list position; a missing key reads as not selected. It is replaced with
     * an empty map by clear, clearSelected, entering multi mode and the list-changing overrides,
     * so a selection never points at a shifted row.
     */
    private SparseBooleanArray selectedArray;

    /**
     * When true, getView hides each row's back layer even outside multi mode.
     */
    private boolean hiddenBack = false;

    /**
     * Position of the one expanded row, or -1 for none; reset by clear, remove and entering multi
     * mode, and shifted by insert.
     */
    private int currentExpandIndex = -1;

    /**
     * Number of rows with file type above zero, counted as folders; setFolderCount can overwrite
     * it.
     */
    private int folderCount = 0;

    Context context;

    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());

    private c_2 options;

    /**
     * File and folder counts of the current selection, kept in step by toggleSelected and rebuilt
     * by toggleSelectedAll and getSelectedItems; file type 0 counts as a file and any other value
     * as a folder.
     */
    private Integer selectFolderCountInteger = 0;

    private Integer selectFileCountInteger = 0;

    public CloudFileAdapter(Context context, List<Details> objects) {
        super(context, R.layout.lw_cloud_file_list_item, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedArray = new SparseBooleanArray(getCount());
        // The options built here are passed with each thumbnail request in loadImageBackground.
        options = new c_2.a_2().b()
                .a(true).
                        e();
    }

    public void setItemClick(View.OnClickListener onclick) {
        this.onClickListener = onclick;
    }

    public void setMuliMode(boolean is) {
        this.isMutilMode = is;
    }

    public boolean getIsMuliMode() {
        return this.isMutilMode;
    }

    /**
     * Entering multi mode starts clean: no expanded row, an empty selection and zero counters.
     * Leaving it changes nothing else, and getView then just hides the selection marks.
     */
    public void toggleMutliMode() {
        isMutilMode = !isMutilMode;
        if (isMutilMode) {
            currentExpandIndex = -1;
            selectedArray = new SparseBooleanArray(getCount());
            selectFileCountInteger = 0 ;
            selectFolderCountInteger = 0 ;
        }

        notifyDataSetChanged();
    }

    /**
     * Outside multi mode, tapping the expanded row collapses it and tapping another row moves the
     * expansion there: expanded 2, tapping 2 gives -1, tapping 5 gives 5. In multi mode it flips
     * only the selection entry, and the counters stay as they are until toggleSelectedAll or
     * getSelectedItems recounts them.
     */
    public void toggleArrawClicked(int position) {
        if (isMutilMode) {
            Boolean selected = selectedArray.get(position, false);

            selectedArray.put(position, !selected);
        } else {
            if (currentExpandIndex == position)
                currentExpandIndex = -1;
            else
                currentExpandIndex = position;
        }

        notifyDataSetChanged();
    }

    /**
     * The old value decides the direction: an unselected row adds one to its type's counter and a
     * selected row subtracts one. Outside multi mode this only redraws.
     */
    public void toggleSelected(int position) {
        if (isMutilMode) {
            Boolean selected = selectedArray.get(position, false);
            selectedArray.put(position, !selected);
            long n = getItem(position).getFileType();
            if(!selected){
                if(n == 0){
                    selectFileCountInteger++ ;
                }else{
                    selectFolderCountInteger++ ;
                }
            }else{
                if(n == 0){
                    selectFileCountInteger-- ;
                }else{
                    selectFolderCountInteger-- ;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Counters restart at zero. With false, every row gets an explicit false entry and both
     * counters end at 0. With true, each row is counted once by its file type.
     */
    public void toggleSelectedAll(boolean allselect) {
        selectFileCountInteger = 0 ;
        selectFolderCountInteger = 0 ;
        for (int i = 0; i < getCount(); i++) {
            selectedArray.put(i, allselect);
            Details d = getItem(i);
            if(allselect){
                if(d.getFileType() == 0){
                    selectFileCountInteger++ ;
                }else{
                    selectFolderCountInteger++ ;
                }
            }
        }

        notifyDataSetChanged();
    }

    public List<Integer> getSelectedIndexs() {
        List<Integer> selectedIndexs = new ArrayList<Integer>();
        // Walks the map's keys rather than 0 to getCount and skips keys holding false, since
        // deselecting stores false instead of removing the key; SparseBooleanArray keeps keys
        // sorted, so the result is in ascending position order.
        for (int i = 0; i < selectedArray.size(); i++) {
            int index = selectedArray.keyAt(i);
            Boolean selected = selectedArray.get(index, false);
            if (selected) {
                selectedIndexs.add(index);
            }
        }

        return selectedIndexs;
    }

    /**
     * Besides returning the selected rows in list order, this recounts both counters from the map,
     * which brings getSelectedCount back in line with it.
     */
    public List<Details> getSelectedItems() {
        selectFileCountInteger = 0 ;
        selectFolderCountInteger = 0 ;
        List<Details> selectedItems = new ArrayList<Details>();
        for (int i = 0; i < getCount(); i++) {
            Boolean selected = selectedArray.get(i, false);
            if (selected) {
                Details d = getItem(i);
                if(d.getFileType() == 0){
                    selectFileCountInteger ++ ;
                }else{
                    selectFolderCountInteger ++ ;
                }
                selectedItems.add(d);
            }
        }

        return selectedItems;
    }

    @Override
    public void add(com.galnovik.android.melridex.model.Details tairiInfo) {
        super.add(tairiInfo);
        if (tairiInfo.getFileType() > 0)
            synchronized (mLock) {
                folderCount++;
            }
        // Nothing shifts on append, but the whole selection is still dropped by replacing the map.
        selectedArray = new SparseBooleanArray(getCount());
    }

    @Override
    public void clear() {
        // The map is created while the old rows are still present; the count is only a capacity
        // hint, so the map starts empty.
        folderCount = 0;
        selectedArray = new SparseBooleanArray(getCount());
        currentExpandIndex = -1;
        selectFileCountInteger = 0 ;
        selectFolderCountInteger = 0 ;
        super.clear();
    }

    @Override
    public void remove(com.galnovik.android.melridex.model.Details tairiInfo) {
        super.remove(tairiInfo);
        if (tairiInfo.getFileType() > 0)
            synchronized (mLock) {
                folderCount--;
            }

        // Rows after the removed one move up, so the expansion and selection are dropped rather
        // than left on the wrong rows.
        currentExpandIndex = -1;
        selectedArray = new SparseBooleanArray(getCount());
    }

    public void removeObject(com.galnovik.android.melridex.model.Details tairiInfo) {
        for (int i = 0; i < getCount(); i++) {

        }
    }

    @Override
    public void add(List<Details> list) {
        // Items are appended only while they belong to the folder currently open in
        // LocalNavigation. At the first item with another parent ID the method returns, keeping
        // the items already appended but skipping the map reset below. For [a, b, c] with b in
        // another folder, only a is appended.
        for (Details tairiInfo : list) {
            Details currentDetail = LocalNavigation.getInstance().getCurrentDetails();
            if (tairiInfo.getParentID() != currentDetail.getID())
                return;
            super.add(tairiInfo);
            if (tairiInfo.getFileType() > 0)
                synchronized (mLock) {
                    folderCount++;
                }
        }
        selectedArray = new SparseBooleanArray(getCount());
    }

    @Override
    public void remove(List<Details> list) {
        for (Details tairiInfo : list) {
            Details currentDetail = LocalNavigation.getInstance().getCurrentDetails();
            // The same parent check ends the loop at the first foreign item, but with break, so
            // the expansion and selection reset below still run.
            if (tairiInfo.getParentID() != currentDetail.getID())
                break;
            super.remove(tairiInfo);
            if (tairiInfo.getFileType() > 0)
                synchronized (mLock) {
                    folderCount--;
                }
        }
        currentExpandIndex = -1;
        selectedArray = new SparseBooleanArray(getCount());
    }

    /**
     * The expanded row is collapsed when the new item lands on its position, and moves down with
     * its item when the new item lands above it.
     */
    @Override
    public void insert(
            com.galnovik.android.melridex.model.Details object, int index) {

        // Example: with row 4 expanded, inserting at 2 makes it 5, inserting at 4 collapses it,
        // and inserting at 6 leaves it at 4.
        if (currentExpandIndex == index)
            currentExpandIndex = -1;
        else if (currentExpandIndex > index)
            currentExpandIndex++;
        super.insert(object, index);
        if (object.getFileType() > 0)
            synchronized (mLock) {
                folderCount++;
            }
        selectedArray = new SparseBooleanArray(getCount());
    }

    public List<com.galnovik.android.melridex.model.Details> getImagesList(int position) {
        // The row at position goes first even if it is not an image, followed by every other row
        // with file type 0 and a thumbnail, in list order. Rows [img A, folder, img B, img C] with
        // position 2 give [B, A, C].
        List<com.galnovik.android.melridex.model.Details> imagesList = new ArrayList<com.galnovik.android.melridex.model.Details>();
        com.galnovik.android.melridex.model.Details temp = getItem(position);
        imagesList.add(temp);

        for (int i = 0; i < getCount(); i++) {
            if (i == position) {
                continue;
            } else {
                Details item = getItem(i);
                if (item.getFileType() == 0 && item.isThumbExists())
                    imagesList.add(getItem(i));
            }
        }
        return imagesList;
    }

    public List<com.galnovik.android.melridex.model.Details> getImagesList(
            com.galnovik.android.melridex.model.Details temp) {
        List<com.galnovik.android.melridex.model.Details> imagesList = new ArrayList<com.galnovik.android.melridex.model.Details>();

        imagesList.add(temp);
        // If temp is not in the adapter, getPosition returns -1 and no row is skipped.
        int postion = getPosition(temp);

        for (int i = 0; i < getCount(); i++) {
            if (i == postion) {
                continue;
            } else {
                Details current = getItem(i);
                if (current.getFileType() == 0 && current.isThumbExists())
                    imagesList.add(getItem(i));
            }
        }
        return imagesList;
    }

    public List<com.galnovik.android.melridex.model.Details> getAllDetail() {
        List<com.galnovik.android.melridex.model.Details> imagesList = new ArrayList<com.galnovik.android.melridex.model.Details>();
        for (int i = 0; i < getCount(); i++) {
            imagesList.add(getItem(i));
        }
        return imagesList;
    }

    public List<com.galnovik.android.melridex.model.Details> getAllImages() {
        // Uses the same filter as getImagesList without reordering; getImagesPostion maps list
        // positions to indexes in this list.
        List<com.galnovik.android.melridex.model.Details> imagesList = new ArrayList<com.galnovik.android.melridex.model.Details>();
        for (int i = 0; i < getCount(); i++) {
            Details item = getItem(i);
            if (item.getFileType() == 0 && item.isThumbExists())
                imagesList.add(getItem(i));
        }
        return imagesList;
    }

    public int getImagesPostion(int position) {
        // Subtracts each row at or before position that is not a thumbnail image. Rows [folder,
        // img, plain file, img] with position 3 give 3 - 2 = 1, the second entry of getAllImages.
        // The result only names the row itself when that row is an image.
        int nposition = position;
        for (int i = 0; i < getCount(); i++) {
            Details item = getItem(i);
            if (i > position)
                break;
            else {
                if (item.getFileType() != 0 || !item.isThumbExists()) {
                    nposition--;
                }
            }
        }
        return nposition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Details tairiInfo = getItem(position);
        Boolean selected = selectedArray.get(position, false);

        ViewHolder holder = null;

        // The ViewHolder is built once per inflated row and stored as its tag. A recycled row
        // carries the previous row's state, so each view below is set on every path.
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
            holder.imgStatesShow = (ImageView) convertView.findViewById(R.id.imgStatesShow);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 复位状态图标
        holder.imgStatesShow.setImageResource(R.drawable.lw_icon_downloaded);
        holder.imgStatesShow.setVisibility(View.GONE);

        // Both layers are tagged with the position and reset to front shown and back hidden before
        // the visibility rule below applies.
        View sliderView = convertView.findViewById(R.id.lw_list_item_cloud_front);
        View onekeyView = convertView.findViewById(R.id.lw_list_item_cloud_back);
        onekeyView.setVisibility(View.GONE);
        sliderView.setVisibility(View.VISIBLE);
        sliderView.setTag(position);
        onekeyView.setTag(position);

        // This overrides the GONE set just above, showing the back layer unless hiddenBack or
        // multi mode is on.
        if (hiddenBack || isMutilMode) {
            convertView.findViewById(
                    R.id.lw_list_item_cloud_back).setVisibility(
                    View.GONE);
        } else {
            convertView.findViewById(
                    R.id.lw_list_item_cloud_back)
                    .setVisibility(View.VISIBLE);
        }

        if (parent instanceof PullToRefreshSwipeListView.InternalListView)
            ((PullToRefreshSwipeListView.InternalListView) parent).recycle(convertView, position);

        // Clears the pressed and selected states on every visible child of the list on each bind,
        // not only on this row.
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setPressed(false);
            parent.getChildAt(i).setSelected(false);
        }

        // Size and time are shown only for type 0 rows. For other rows both are hidden, so the
        // time text set below stays invisible.
        if (tairiInfo.getFileType() == 0) {
            holder.fileSize
                    .setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);

            holder.fileSize
                    .setText(Utils.getSize(tairiInfo.getSize()));
        } else {
            holder.time.setVisibility(View.GONE);
            holder.fileSize
                    .setVisibility(View.GONE);
        }

        // The generic icon goes in first, tagged with its resource id. For rows with a thumbnail,
        // loadImageBackground swaps the tag for the thumbnail link, and the icon stays if that
        // request fails.
        int picResource = Utils.getResItByFileName(context, tairiInfo.getFileType(),
                tairiInfo.getName());
        holder.pic.setImageResource(picResource);
        holder.pic.setTag("drawable://" + "resourceId/" + picResource);
        if (tairiInfo.getFileType() == 0) {
            loadImageBackground(tairiInfo, holder.pic);
        }
        holder.name.setText(tairiInfo.getName());
        holder.time.setText(Utils.toDate(tairiInfo.getModifyTime()));

        // show the downloaded icon only when the local copy is still there
        if (tairiInfo.hasSuccess()) {
            // make sure that has the file.
            if ((tairiInfo.getObjectPath() != null)
                    && !(("").equalsIgnoreCase(tairiInfo
                    .getObjectPath()))) {

                // Only rows already marked successful with a non-empty object path reach this
                // check. When the file is gone or lies outside the application folder, the flag is
                // cleared on the model itself, so later binds skip the check. Rows with an empty
                // path keep their flag but show no icon.
                File localFile = new File(tairiInfo
                        .getObjectPath());
                if (localFile.exists()
                        && PathUtils.isInApplicationFolder(tairiInfo.getObjectPath())) {
                    tairiInfo.setSuccess(true);
                    convertView.findViewById(R.id.imgStatesShow).setVisibility(View.VISIBLE);
                } else {
                    tairiInfo.setSuccess(false);
                }
            }
        }

        // Runs after the downloaded check, so a status of -2 replaces that icon with the
        // downloading one and makes it visible.
        setCurrentStatus(tairiInfo, holder);

        // Each action button is tagged with the row position and given the shared click listener.
        // The download button is hidden for rows with type above zero.
        for (int i = 0; i < holder.moreContainerInner.getChildCount(); i++) {
            View childView = holder.moreContainerInner.getChildAt(i);
            childView.setTag(position);
            childView.setOnClickListener(onClickListener);
            if (tairiInfo.getFileType() > 0 && childView.getId() == R.id.btnListDownload) {
                childView.setVisibility(View.GONE);
            } else {
                childView.setVisibility(View.VISIBLE);
            }
        }

        // The mark's selected state comes from selectedArray as read at the top of getView.
        if (isMutilMode) {
            holder.cb.setSelected(selected);
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void loadImageBackground(Details fileDetail, ImageView view) {
        // Does nothing for rows without a thumbnail. With no API object it only logs. Otherwise
        // the view's tag is set to the link before the request goes to d_2 with the shared
        // options, and any exception is printed, leaving the generic icon in place.
        if (fileDetail.isThumbExists()) {
            String uri = null;
            try {
                if (MelridexContext.mApi == null) {
                    MLog.i("impossible is nothing!!!!!");
                } else {
                    uri = MelridexContext.mApi.thumbLink(fileDetail.getPath(),
                            fileDetail.getVersion(), MelridexAPI.ThumbSize.ICON_128x128,
                            MelridexAPI.ThumbFormat.JPEG);
                    view.setTag(uri);
                    d_2.a().a(uri, view, options);
                }
            } catch (MelridexException e1) {
                e1.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setValue(View convertView, final ViewHolder holder, Details tairiInfo, int position) {
        Bitmap thumbnail = Utils.getThumbnail(context, tairiInfo.getThumbnail(),
                tairiInfo.getIcon());

        if (thumbnail != null) {
            holder.pic.setImageBitmap(thumbnail);
        } else {
            if ((MelridexContext.mSystemInfo.hasSdcard() && MelridexContext.mSystemInfo
                    .hasNet())) {
                if (!MelridexContext.imageCache.containsKey(tairiInfo.getPath()
                        .toLowerCase())) {

                    if ((0 == tairiInfo.getFileType())) {
                        if ((null == thumbnail) && tairiInfo.isThumbExists()) {
                            String savePath = MelridexContext.mSystemInfo.getUserSdPath() + File.separator
                                    + ".ebox"
                                    + File.separator
                                    + "thumbnail"
                                    + tairiInfo.getPath();
                            MLog.d(getClass().getSimpleName(),
                                    " get thumbnail path: " + savePath);
                            Utils.isExitParent(savePath);

                            loadDrawable(position, tairiInfo.getPath(), savePath,
                                    tairiInfo.getIcon(),
                                    new LoadImageCallback() {
                                        @Override
                                        public void imageLoaded(Drawable imageDrawable, int position) {
                                            if (null != imageDrawable) {
                                                holder.pic.setImageDrawable(imageDrawable);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void loadDrawable(final int postion, final String mediaid, final String savePath,
                              final String icon, final LoadImageCallback callback) {
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Drawable d = (Drawable) msg.obj;
                callback.imageLoaded(d, postion);
            }

        };

        try {
            if (executorService == null)
                executorService = Executors.newFixedThreadPool(5);
            executorService.submit(new Runnable() {
                public void run() {
                    // download the thumbnail into savePath and hand it to the UI thread
                    Bitmap bt = Utils.byteToBitmap(Utils.getDownLoadImage(MelridexContext.mApi,
                            mediaid, savePath, savePath, false));
                    if (null == bt)
                        return;
                    Drawable o = new BitmapDrawable(context.getResources(), bt);

                    Message message = handler.obtainMessage(0, o);
                    handler.sendMessage(message);
                }
            });
        } catch (RejectedExecutionException e) {

        } catch (Exception e) {

        }
    }

    private void setCurrentStatus(Details fileInfo, ViewHolder holder) {
        // Status -2 shows the downloading icon; -1 and any other value leave the icon as getView
        // already set it.
        if (fileInfo.getStatus() == -1) {
            fileInfo.isRunning();
        } else if (fileInfo.getStatus() == -2) {
            fileInfo.isRunning();
            holder.imgStatesShow.setImageResource(R.drawable.lw_icon_downloading);
            holder.imgStatesShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches a row's child views so reused rows skip findViewById; cb is the selection mark shown
     * in multi mode.
     */
    static class ViewHolder {
        ImageView cb;

        TextView fileSize;

        TextView name;

        ImageView pic;

        TextView time;

        ViewGroup moreContainerInner;

        ImageView imgStatesShow;

        private ViewHolder() {
        }
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    /**
     * Drops the selection and both counters without redrawing, so the marks on screen stay until
     * notifyDataSetChanged is called.
     */
    public void clearSelected() {
        selectedArray = new SparseBooleanArray(getCount());
        selectFileCountInteger = 0 ;
        selectFolderCountInteger = 0 ;
    }

    public boolean isHiddenBack() {
        return hiddenBack;
    }

    public void setHiddenBack(boolean hiddenBack) {
        this.hiddenBack = hiddenBack;
    }

    public boolean isExist(com.galnovik.android.melridex.model.Details tairiInfo){
        boolean result = false;
        String path = tairiInfo.getPath();
        // Matches by path ignoring case and stops at the first hit.
        for (int i = 0; i < getCount(); i++) {
            String listPath = getItem(i).getPath();
            if(listPath.equalsIgnoreCase(path)){
                result = true ;
                break ;
            }
        }
        return result;
    }

    public Integer getSelectFolderCountInteger() {
        return selectFolderCountInteger;
    }

    public Integer getSelectFileCountInteger() {
        return selectFileCountInteger;
    }

    public int getSelectedCount(){
        // Sum of the two counters, so it is only as current as the last toggle or recount.
        return selectFileCountInteger + selectFolderCountInteger ;
    }
}

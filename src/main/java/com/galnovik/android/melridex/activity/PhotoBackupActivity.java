/*
 * Shows the media store's photos and videos in one grid and the cloud album folder in another,
 * then uploads the local files whose content hash the album lacks. Each local item is a Details
 * holding its target cloud path under ALBUM, its local file path, its size and an icon tag. The
 * tag is "bt_img" or "bt_avi" and later decides whether a thumbnail is posted. backup does the
 * comparison and every upload in one run call, which returns the number sent and a fresh album
 * listing for done to show.
 */
package com.galnovik.android.melridex.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.adapter.PhotoBackUpImageAdapter;
import com.galnovik.android.melridex.adapter.PhotoBackUpVideoAdapter;
import com.galnovik.android.melridex.model.Details;
import com.galnovik.android.melridex.util.ThumbnailUtil;
import com.melridex.client.MelridexAPI;
import com.melridex.client.common.Utils;
import com.melridex.client.exception.MelridexServerException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 照片备份：上方为本机的照片和视频（媒体库），下方为云相册（云箱“/照片”下的图片和视频，四列）。
 * 备份把云相册里还没有的（按文件 hash）传上去，云端已有同样内容时秒传；照片另传缩略图。
 */
public class PhotoBackupActivity extends CloudBaseActivity implements View.OnClickListener {

	/** 云相册所在的文件夹 */
	static final String ALBUM = "/" + Utils.flag2Type(3);

	private PhotoBackUpVideoAdapter localAdapter;
	private PhotoBackUpImageAdapter albumAdapter;
	private TextView localTitle;
	private TextView albumTitle;
	private TextView stateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_photobackup_activity);
		initTitle(R.string.lw_photo_backup);
		localTitle = (TextView) findViewById(R.id.lw_local_title);
		albumTitle = (TextView) findViewById(R.id.lw_album_title);
		stateText = (TextView) findViewById(R.id.lw_backup_state);
		findViewById(R.id.lw_btn_backup).setOnClickListener(this);
		findViewById(R.id.lw_btn_local_more).setOnClickListener(this);
		findViewById(R.id.lw_btn_album_more).setOnClickListener(this);

		localAdapter = new PhotoBackUpVideoAdapter(this);
		((GridView) findViewById(R.id.lw_local_grid)).setAdapter(localAdapter);
		albumAdapter = new PhotoBackUpImageAdapter(this);
		((GridView) findViewById(R.id.lw_album_grid)).setAdapter(albumAdapter);

		loadLocal();
		loadAlbum();
	}

	/** 媒体库中的照片和视频（文件还在的） */
	void loadLocal() {
		// Change notifications are off while rows are added, and one notify follows at the end.
		localAdapter.setNotifyOnChange(false);
		localAdapter.clear();
		// Images are added before videos, and each group comes newest first by DATE_ADDED.
		addLocal(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "bt_img");
		addLocal(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "bt_avi");
		localAdapter.setNotifyOnChange(true);
		localAdapter.notifyDataSetChanged();
		localTitle.setText(getString(R.string.lw_local_photos, localAdapter.getList().size()));
	}

	@SuppressWarnings("deprecation")
	private void addLocal(Uri uri, String icon) {
		Cursor c = null;
		try {
			c = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE },
					null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
			while (c != null && c.moveToNext()) {
				String data = c.getString(0);
				if (data != null && new File(data).isFile()) {
					File file = new File(data);
					localAdapter.add(new Details(ALBUM + "/" + file.getName(), data, file.length(), icon));
				}
			}
		} catch (RuntimeException e) {
			// 无媒体库时本机列表为空
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	void loadAlbum() {
		run(new Call<MelridexAPI.Entry>() {
			@Override
			public MelridexAPI.Entry call() throws Exception {
				return api.album(ALBUM, 0, 0, 0, 0, false);
			}
		}, new Done<MelridexAPI.Entry>() {
			@Override
			public void done(MelridexAPI.Entry album) {
				showAlbum(album);
			}
		});
	}

	/**
	 * Null contents leave the grid empty, and the title then shows a count of 0.
	 */
	private void showAlbum(MelridexAPI.Entry album) {
		albumAdapter.setNotifyOnChange(false);
		albumAdapter.clear();
		if (album.contents != null) {
			for (MelridexAPI.Entry e : album.contents) {
				albumAdapter.add(new Details(e));
			}
		}
		albumAdapter.setNotifyOnChange(true);
		albumAdapter.notifyDataSetChanged();
		albumTitle.setText(getString(R.string.lw_cloud_album, albumAdapter.getList().size()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lw_btn_backup) {
			backup();
		} else if (id == R.id.lw_btn_local_more) {
			localAdapter.setExpand(!localAdapter.isExpand());
			localAdapter.notifyDataSetChanged();
			((Button) v).setText(localAdapter.isExpand() ? R.string.lw_collapse : R.string.lw_expand);
		} else if (id == R.id.lw_btn_album_more) {
			albumAdapter.setExpand(!albumAdapter.isExpand());
			albumAdapter.notifyDataSetChanged();
			((Button) v).setText(albumAdapter.isExpand() ? R.string.lw_collapse : R.string.lw_expand);
		}
	}

	/** 备份云相册中还没有的本机照片和视频，完成后刷新云相册 */
	void backup() {
		// Copies the adapter's list so the loop works on its own list rather than the adapter's.
		final List<Details> local = new ArrayList<Details>(localAdapter.getList());
		if (local.isEmpty()) {
			toast(getString(R.string.lw_no_local_photos));
			return;
		}
		run(new Call<Object[]>() {
			@Override
			public Object[] call() throws Exception {
				// The album is fetched again at backup time, so the comparison uses the server's
				// current hashes rather than the grid's.
				MelridexAPI.Entry album = api.album(ALBUM, 0, 0, 0, 0, false);
				Set<String> have = new HashSet<String>();
				if (album.contents != null) {
					for (MelridexAPI.Entry e : album.contents) {
						have.add(e.hash);
					}
				}
				int sent = 0;
				for (Details d : local) {
					// The local file's signature is compared with the hash field of each album
					// entry.
					String hash = Utils.getSignature(d.getObjectPath());
					// Content already in the album is skipped even if it is stored there under
					// another name.
					if (have.contains(hash)) {
						continue;
					}
					try {
						// As in the folder upload, the hash-only upload comes first; a server
						// exception leads to sending the file data.
						api.putFileSec(d.getPath(), hash, null);
					} catch (MelridexServerException notThere) {
						File file = new File(d.getObjectPath());
						FileInputStream in = new FileInputStream(file);
						try {
							api.postFile(d.getPath(), in, hash, file.length(), 0, false, null, null);
						} finally {
							in.close();
						}
					}
					// Only items tagged "bt_img" get a thumbnail; videos do not.
					if ("bt_img".equals(d.getIcon())) {
						postThumbnail(d, hash);
					}
					// Recording the hash means two local copies of the same content are uploaded
					// once, and the second copy is skipped.
					have.add(hash);
					sent++;
				}
				// Index 0 holds the count and index 1 the new listing; done reads them in that
				// order.
				return new Object[] { sent, api.album(ALBUM, 0, 0, 0, 0, false) };
			}
		}, new Done<Object[]>() {
			@Override
			public void done(Object[] result) {
				int sent = (Integer) result[0];
				stateText.setText(sent == 0 ? getString(R.string.lw_backup_none) : getString(R.string.lw_backup_done, sent));
				showAlbum((MelridexAPI.Entry) result[1]);
			}
		});
	}

	/**
	 * Nothing is posted when no thumbnail can be made or the JPEG comes out empty. The image is
	 * compressed at quality 85 and sent under the file's hash.
	 */
	private void postThumbnail(Details d, String hash) throws Exception {
		Bitmap thumb = ThumbnailUtil.getImageThumbnail(this, getContentResolver(), d.getObjectPath());
		if (thumb == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		byte[] data = out.toByteArray();
		if (data.length > 0) {
			api.postThumbnail(new ByteArrayInputStream(data), data.length, hash, null, null);
		}
	}
}

/*
 * Lists, downloads and uploads the files of one cloud folder chosen by the intent. load fetches
 * the folder's entries on the worker thread through run, then rebuilds the adapter and marks the
 * files already present at localFile as downloaded. Tapping an item downloads it through fetch.
 * The upload button picks a document, copies it to the cache, uploads it and reloads the list.
 * Each remote call goes through CloudBaseActivity.run, so failures end in its toast.
 */
package com.galnovik.android.melridex.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.adapter.CloudFileAdapter;
import com.galnovik.android.melridex.model.Details;
import com.melridex.client.MelridexAPI;
import com.melridex.client.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 应用数据：信用档案（isAppdata 0）或体检报告（isAppdata 1），列出云箱“/应用数据/<类型>”下的文件，
 * 可上传到该文件夹，点击文件下载到本机。infokey 为要显示的列表（lw_archives_content 或
 * lw_report_contener）。
 */
public class CloudAppdataActivity extends CloudBaseActivity implements View.OnClickListener {

	static final int REQUEST_PICK_FILE = 1;

	private CloudFileAdapter adapter;
	private TextView emptyText;
	/** 1 信用档案，2 体检报告（见 Utils.flag2Type） */
	private int flag;
	private String folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_cloud_appdata_activity);
		// isAppdata 1 maps to flag 2; any other value, including a missing extra, maps to flag 1.
		flag = getIntent().getIntExtra("isAppdata", 0) == 1 ? 2 : 1;
		folder = "/应用数据/" + Utils.flag2Type(flag);
		initTitle(flag == 1 ? R.string.lw_appdata_archives : R.string.lw_appdata_report);
		emptyText = (TextView) findViewById(R.id.lw_empty_text);
		findViewById(R.id.lw_btn_upload).setOnClickListener(this);

		int infokey = getIntent().getIntExtra("infokey", flag == 1 ? R.id.lw_archives_content : R.id.lw_report_contener);
		ListView archives = (ListView) findViewById(R.id.lw_archives_content);
		ListView reports = (ListView) findViewById(R.id.lw_report_contener);
		// Only lw_report_contener selects the report list; any other infokey shows the archive
		// list.
		ListView list = infokey == R.id.lw_report_contener ? reports : archives;
		(list == archives ? reports : archives).setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);

		adapter = new CloudFileAdapter(this, new ArrayList<Details>());
		adapter.setHiddenBack(true);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An item already marked as downloaded is fetched again, and its local file is
				// rewritten.
				download(adapter.getItem(position));
			}
		});
		load();
	}

	/** 列出文件夹下的文件 */
	void load() {
		run(new Call<MelridexAPI.Entry>() {
			@Override
			public MelridexAPI.Entry call() throws Exception {
				return api.metadata(folder, 0, null, true, null);
			}
		}, new Done<MelridexAPI.Entry>() {
			@Override
			public void done(MelridexAPI.Entry dir) {
				adapter.clear();
				// Directories are skipped, and a null contents list leaves the adapter empty.
				if (dir.contents != null) {
					for (MelridexAPI.Entry e : dir.contents) {
						if (!e.isDir) {
							Details d = new Details(e);
							File local = localFile(d);
							// A file already at the local path is shown as downloaded, with that
							// path.
							if (local.isFile()) {
								d.setObjectPath(local.getAbsolutePath());
								d.setSuccess(true);
							}
							adapter.add(d);
						}
					}
				}
				adapter.notifyDataSetChanged();
				// The empty hint shows only when no files remain after filtering.
				emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	void download(final Details d) {
		fetch(d, new Done<File>() {
			@Override
			public void done(File file) {
				// Runs on the UI thread after fetch has written the file. On failure the item
				// stays unchanged and run shows the error toast.
				d.setObjectPath(file.getAbsolutePath());
				d.setSuccess(true);
				adapter.notifyDataSetChanged();
				toast(getString(R.string.lw_download_done));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lw_btn_upload) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("*/*");
			// CATEGORY_OPENABLE limits the picker to content that openInputStream can read.
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(pick, REQUEST_PICK_FILE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request, a cancel or a missing URI is ignored.
		if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			upload(data.getData());
		}
	}

	/** 所选文件复制到缓存（保留文件名）后传到“/应用数据/<类型>/<文件名>” */
	void upload(final Uri uri) {
		// Looked up on the UI thread before the background work starts.
		final String name = displayName(uri);
		run(new Call<MelridexAPI.Entry>() {
			@Override
			public MelridexAPI.Entry call() throws Exception {
				File dir = new File(getCacheDir(), "appdata");
				dir.mkdirs();
				// getName strips any directory part from the display name, so "a/b.pdf" gives
				// "b.pdf". The copy therefore lands directly in the cache folder and the upload
				// keeps the file name.
				File copy = new File(dir, new File(name).getName());
				InputStream in = getContentResolver().openInputStream(uri);
				FileOutputStream out = new FileOutputStream(copy);
				try {
					byte[] buf = new byte[8192];
					int n;
					// read returns -1 at the end of the stream, which stops the loop.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
				try {
					return api.uploadAppdata(flag, copy.getAbsolutePath(), copy.length(), 0, null);
				} finally {
					// The cache copy is removed whether the upload succeeds or throws.
					copy.delete();
				}
			}
		}, new Done<MelridexAPI.Entry>() {
			@Override
			public void done(MelridexAPI.Entry entry) {
				toast(getString(R.string.lw_upload_done));
				// Reloads so that the new file appears.
				load();
			}
		});
	}

	private String displayName(Uri uri) {
		Cursor c = null;
		try {
			c = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (c != null && c.moveToFirst() && c.getString(0) != null) {
				return c.getString(0);
			}
		} catch (RuntimeException e) {
			// 无名称时用路径的最后一段
		} finally {
			if (c != null) {
				c.close();
			}
		}
		String last = uri.getLastPathSegment();
		// The fallback keeps the text after the last '/', so "Download/x.pdf" gives "x.pdf". When
		// the URI has no path segment, the name is "file".
		return last == null ? "file" : last.substring(last.lastIndexOf('/') + 1);
	}
}

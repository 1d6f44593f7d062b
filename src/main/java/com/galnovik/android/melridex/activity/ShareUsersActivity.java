/*
 * Shares folders with named users, starting from a folder path passed in under EXTRA_PATH, or "/"
 * when that is absent. The parent of that path is listed and only its directories are kept. The
 * directory whose path matches selectedPath, ignoring case, is preselected. share sends one
 * sharesCreate request per selected folder with the same user names, then refreshes the text
 * listing existing shares.
 */
package com.galnovik.android.melridex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.adapter.ShareUsersAdapter;
import com.galnovik.android.melridex.model.Details;
import com.melridex.client.MelridexAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享文件夹给用户：列出与所选文件夹同级的文件夹（可多选，进入时选中所选的那个），输入用户名后
 * 共享；下方显示已有的共享。由云箱的分享对话框“共享给用户”打开，带入会话与文件夹路径 path。
 */
public class ShareUsersActivity extends CloudBaseActivity implements View.OnClickListener {

	/**
	 * EntryActivity.askShareUsers writes the folder path under this key.
	 */
	public static final String EXTRA_PATH = "path";

	private ShareUsersAdapter adapter;
	private EditText usersInput;
	private TextView sharesText;
	private String selectedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_share_users_activity);
		initTitle(R.string.lw_share_users);
		usersInput = (EditText) findViewById(R.id.lw_share_users_input);
		sharesText = (TextView) findViewById(R.id.lw_share_state);
		findViewById(R.id.lw_btn_share).setOnClickListener(this);

		selectedPath = getIntent().getStringExtra(EXTRA_PATH);
		if (selectedPath == null) {
			selectedPath = "/";
		}
		adapter = new ShareUsersAdapter(this, new ArrayList<Details>());
		adapter.setHiddenBack(true);
		adapter.setMuliMode(true);
		ListView list = (ListView) findViewById(R.id.lw_share_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.toggleSelected(position);
			}
		});
		loadFolders();
	}

	/**
	 * "/a/b" gives "/a"; "/a" gives "/" because the slash is at index 0; a path with no slash also
	 * gives "/".
	 */
	private static String parentOf(String path) {
		int i = path.lastIndexOf('/');
		return i <= 0 ? "/" : path.substring(0, i);
	}

	/** 与所选文件夹同级的文件夹，以及已有的共享 */
	void loadFolders() {
		final String parent = parentOf(selectedPath);
		run(new Call<Object[]>() {
			@Override
			public Object[] call() throws Exception {
				// Both requests run in one call, and done reads the results by index in this
				// order.
				return new Object[] { api.metadata(parent, 0, null, true, null), api.shares() };
			}
		}, new Done<Object[]>() {
			@Override
			public void done(Object[] result) {
				MelridexAPI.Entry folder = (MelridexAPI.Entry) result[0];
				adapter.clear();
				if (folder.contents != null) {
					for (MelridexAPI.Entry e : folder.contents) {
						if (e.isDir) {
							adapter.add(new Details(e));
						}
					}
				}
				// toggleSelected flips the selection, so a folder is selected here only if it
				// matched once.
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).getPath().equalsIgnoreCase(selectedPath)) {
						adapter.toggleSelected(i);
					}
				}
				adapter.notifyDataSetChanged();
				showShares((MelridexAPI.Shares) result[1]);
			}
		});
	}

	/**
	 * Writes one line per share with its path and count, or the "none" text when there are none or
	 * contents is null.
	 */
	private void showShares(MelridexAPI.Shares shares) {
		StringBuilder text = new StringBuilder();
		if (shares.contents != null) {
			for (MelridexAPI.Shares s : shares.contents) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(getString(R.string.lw_share_item, s.path, s.count));
			}
		}
		sharesText.setText(text.length() == 0 ? getString(R.string.lw_share_none) : text.toString());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lw_btn_share) {
			share();
		}
	}

	void share() {
		final String names = usersInput.getText().toString().trim();
		final List<Details> folders = adapter.getSelectedItems();
		// The folder selection is checked before the user names, and either one being empty stops
		// the request.
		if (folders.isEmpty()) {
			toast(getString(R.string.lw_share_pick_folder));
			return;
		}
		if (names.length() == 0) {
			toast(getString(R.string.lw_share_users_empty));
			return;
		}
		run(new Call<Object[]>() {
			@Override
			public Object[] call() throws Exception {
				String failed = null;
				for (Details folder : folders) {
					// The names are split the same way as email recipients. A failure does not
					// stop the loop, and only the first failure message is kept.
					MelridexAPI.Result r = api.sharesCreate(folder.getPath(), names.split("[,，;\\s]+"));
					if (!r.success && failed == null) {
						failed = r.message;
					}
				}
				return new Object[] { failed, api.shares() };
			}
		}, new Done<Object[]>() {
			@Override
			public void done(Object[] result) {
				String failed = (String) result[0];
				toast(failed == null ? getString(R.string.lw_shared) : failed);
				// The input is cleared only when every folder was shared; on failure the names
				// stay for another try.
				if (failed == null) {
					usersInput.setText("");
				}
				showShares((MelridexAPI.Shares) result[1]);
			}
		});
	}
}

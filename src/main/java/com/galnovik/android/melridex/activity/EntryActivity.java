/*
 * Browses the cloud folder tree, tracking the current folder on the shared LocalNavigation stack
 * and listing its entries in a CloudFileAdapter. Each server request goes through the base class's
 * run(Call, Done) pair: Call does the API work and Done gets its result and updates the views.
 * onCreate clears the stack and lists "/" with push set, so the root is the first entry on the
 * stack. Opening a folder pushes it, and back pops and relists without pushing. Row buttons carry
 * their list position as an Integer tag, which onClick uses to find the Details to act on. After
 * an edit, the code relists currentPath() without pushing, so the stack depth does not change.
 */
package com.galnovik.android.melridex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.adapter.CloudFileAdapter;
import com.galnovik.android.melridex.common.LocalNavigation;
import com.galnovik.android.melridex.model.Details;
import com.melridex.client.MelridexAPI;
import com.melridex.client.exception.MelridexException;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 云箱入口：以我的定制传入的用户与会话打开云盘根目录。浏览文件夹、搜索，下载、上传、
 * 新建文件夹、移动、复制、删除、备注，分享链接、邮件发送和共享文件夹给用户。
 */
public class EntryActivity extends CloudBaseActivity implements View.OnClickListener {

	/**
	 * Request code for the system file picker; onActivityResult checks it before uploading the
	 * chosen Uri.
	 */
	static final int REQUEST_PICK_FILE = 1;

	private CloudFileAdapter adapter;
	private TextView pathText;
	private TextView emptyText;
	private EditText searchInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_entry_activity);
		((TextView) findViewById(R.id.text_title)).setText(R.string.lw_cloud_title);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.lw_search_btn).setOnClickListener(this);
		findViewById(R.id.lw_btn_upload).setOnClickListener(this);
		findViewById(R.id.lw_btn_new_folder).setOnClickListener(this);
		pathText = (TextView) findViewById(R.id.lw_path_text);
		emptyText = (TextView) findViewById(R.id.lw_empty_text);
		searchInput = (EditText) findViewById(R.id.lw_search_input);

		// LocalNavigation.getInstance() is shared, so its stack is emptied before the root is
		// pushed. Otherwise currentPath() could return a folder left over from an earlier visit.
		LocalNavigation.getInstance().clear();

		adapter = new CloudFileAdapter(this, new ArrayList<Details>());
		adapter.setItemClick(this);
		ListView list = (ListView) findViewById(R.id.lw_cloud_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Details d = adapter.getItem(position);
				// A fileType above zero marks a folder, which is opened; any other value is
				// treated as a file and downloaded.
				if (d.getFileType() > 0) {
					openFolder(d);
				} else {
					download(d);
				}
			}
		});
		loadFolder("/", true);
	}

	/**
	 * Path of the folder on top of the navigation stack, or "/" while the stack is empty, such as
	 * before the first listing returns.
	 */
	String currentPath() {
		Details current = LocalNavigation.getInstance().getCurrentDetails();
		return current == null ? "/" : current.getPath();
	}

	/**
	 * Adds a slash only when the folder lacks one: "/" and "a.txt" give "/a.txt", and "/docs" and
	 * "a.txt" give "/docs/a.txt".
	 */
	private String child(String name) {
		String dir = currentPath();
		return (dir.endsWith("/") ? dir : dir + "/") + name;
	}

	/** 列出文件夹；push 为真时进入它 */
	void loadFolder(final String path, final boolean push) {
		run(new Call<MelridexAPI.Entry>() {
			@Override
			public MelridexAPI.Entry call() throws MelridexException {
				return api.metadata(path, 0, null, true, null);
			}
		}, new Done<MelridexAPI.Entry>() {
			@Override
			public void done(MelridexAPI.Entry folder) {
				// Only entering a folder pushes. Relisting after back, an empty search or an edit
				// passes false, so the stack keeps its depth.
				if (push) {
					LocalNavigation.getInstance().push(new Details(folder));
				}
				show(folder.contents);
			}
		});
	}

	/**
	 * Rebuilds every row from the given entries. An entry whose file from localFile already exists
	 * is marked successful with that local path, so it shows as downloaded. A null list gives no
	 * rows and shows the empty label.
	 */
	private void show(List<MelridexAPI.Entry> entries) {
		// The path label always shows the current folder, including when the rows are search
		// results.
		pathText.setText(currentPath());
		adapter.clear();
		List<Details> list = new ArrayList<Details>();
		if (entries != null) {
			for (MelridexAPI.Entry e : entries) {
				Details d = new Details(e);
				File local = localFile(d);
				if (local.isFile()) {
					d.setObjectPath(local.getAbsolutePath());
					d.setSuccess(true);
				}
				list.add(d);
			}
		}
		for (Details d : list) {
			adapter.add(d);
		}
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	void openFolder(Details folder) {
		loadFolder(folder.getPath(), true);
	}

	@Override
	public void onBackPressed() {
		// When pop() returns true, the new top folder is listed again without pushing; when it
		// returns false, the activity closes.
		if (LocalNavigation.getInstance().pop()) {
			loadFolder(currentPath(), false);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			onBackPressed();
		} else if (id == R.id.lw_search_btn) {
			search(searchInput.getText().toString().trim());
		} else if (id == R.id.lw_btn_upload) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("*/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(pick, REQUEST_PICK_FILE);
		} else if (id == R.id.lw_btn_new_folder) {
			askNewFolder();
		} else if (v.getTag() instanceof Integer) {
			Details d = adapter.getItem((Integer) v.getTag());
			if (id == R.id.btnListDownload) {
				download(d);
			} else if (id == R.id.btnListShare) {
				share(d);
			} else if (id == R.id.btnListDelete) {
				delete(d);
			} else if (id == R.id.btnListMove) {
				moveOrCopy(d, true);
			} else if (id == R.id.btnListCopy) {
				moveOrCopy(d, false);
			} else if (id == R.id.btnListRemark) {
				remark(d);
			}
		}
	}

	void search(final String query) {
		// An empty query, after trimming, lists the current folder again instead of searching.
		if (query.length() == 0) {
			loadFolder(currentPath(), false);
			return;
		}
		run(new Call<List<MelridexAPI.Entry>>() {
			@Override
			public List<MelridexAPI.Entry> call() throws MelridexException {
				// The search is limited to the current folder, and its results go through show()
				// just like a folder listing.
				return api.search(currentPath(), query, 0, false);
			}
		}, new Done<List<MelridexAPI.Entry>>() {
			@Override
			public void done(List<MelridexAPI.Entry> found) {
				show(found);
			}
		});
	}

	void download(final Details d) {
		// Folders cannot be downloaded, so the row's download button does nothing for them.
		if (d.getFileType() > 0) {
			return;
		}
		// The row is marked downloading before fetch starts; the done callback sets it back to
		// idle and records the local file.
		d.setStatus(Details.STATUS_DOWNLOADING);
		adapter.notifyDataSetChanged();
		fetch(d, new Done<File>() {
			@Override
			public void done(File file) {
				d.setStatus(Details.STATUS_IDLE);
				d.setObjectPath(file.getAbsolutePath());
				d.setSuccess(true);
				adapter.notifyDataSetChanged();
				Toast.makeText(EntryActivity.this, R.string.lw_download_done, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens if the picker was cancelled or returned no Uri.
		if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			upload(data.getData());
		}
	}

	/** 上传所选文件到当前文件夹：云端已有同样内容时按 hash 秒传，否则传数据 */
	void upload(final Uri uri) {
		// The display name is read once, before the request, and becomes the last segment of the
		// target path in the current folder.
		final String name = displayName(uri);
		run(new Call<MelridexAPI.Entry>() {
			@Override
			public MelridexAPI.Entry call() throws Exception {
				// The first pass reads the whole stream only to get the MD5 and the byte count, so
				// content that has to be sent is read twice.
				MessageDigest md = MessageDigest.getInstance("MD5");
				long length = 0;
				InputStream in = getContentResolver().openInputStream(uri);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						md.update(buf, 0, n);
						length += n;
					}
				} finally {
					in.close();
				}
				// BigInteger drops leading zeros, so the loop pads back to 32 hex digits. For
				// example, a digest whose first byte is 0x0f prints as 31 digits and gets one "0"
				// added in front.
				String hash = new BigInteger(1, md.digest()).toString(16);
				while (hash.length() < 32) {
					hash = "0" + hash;
				}
				String path = child(name);
				// putFileSec is tried with only the hash. A MelridexServerException is taken to
				// mean the content is not on the server, and the data is then sent with postFile.
				// Other exceptions are not caught here.
				try {
					return api.putFileSec(path, hash, null);
				} catch (com.melridex.client.exception.MelridexServerException notThere) {
					// The first stream was read to the end and closed, so a new one is opened for
					// the body.
					InputStream body = getContentResolver().openInputStream(uri);
					try {
						return api.postFile(path, body, hash, length, 0, false, null, null);
					} finally {
						body.close();
					}
				}
			}
		}, new Done<MelridexAPI.Entry>() {
			@Override
			public void done(MelridexAPI.Entry entry) {
				Toast.makeText(EntryActivity.this, R.string.lw_upload_done, Toast.LENGTH_SHORT).show();
				loadFolder(currentPath(), false);
			}
		});
	}

	/**
	 * Uses the provider's DISPLAY_NAME when it has one, and a RuntimeException from the query is
	 * ignored. Otherwise it takes the text after the last '/' of the last path segment, e.g.
	 * "docs/a.pdf" gives "a.pdf", or "file" when there is no segment.
	 */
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
		return last == null ? "file" : last.substring(last.lastIndexOf('/') + 1);
	}

	/** 输入框对话框；ok 拿到去掉首尾空格的文字 */
	AlertDialog ask(int title, int hint, String text, final Done<String> ok) {
		// text prefills the field, for example the current remark; Cancel closes the dialog
		// without calling ok.
		final EditText input = new EditText(this);
		input.setHint(hint);
		if (text != null) {
			input.setText(text);
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(input)
				.setPositiveButton(R.string.lw_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						ok.done(input.getText().toString().trim());
					}
				}).setNegativeButton(R.string.lw_cancel, null).create();
		dialog.show();
		return dialog;
	}

	void askNewFolder() {
		ask(R.string.lw_new_folder, R.string.lw_folder_name_hint, null, new Done<String>() {
			@Override
			public void done(String name) {
				createFolder(name);
			}
		});
	}

	void createFolder(final String name) {
		// An empty name shows a message and sends no request.
		if (name.length() == 0) {
			Toast.makeText(this, R.string.lw_folder_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		run(new Call<MelridexAPI.Entry>() {
			@Override
			public MelridexAPI.Entry call() throws MelridexException {
				return api.createFolder(child(name));
			}
		}, new Done<MelridexAPI.Entry>() {
			@Override
			public void done(MelridexAPI.Entry folder) {
				loadFolder(currentPath(), false);
			}
		});
	}

	void delete(final Details d) {
		// Runs only after confirmation. On success the row is removed from the adapter directly,
		// with no folder reload.
		new AlertDialog.Builder(this).setMessage(R.string.lw_delete_confirm)
				.setPositiveButton(R.string.lw_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						run(new Call<Details>() {
							@Override
							public Details call() throws MelridexException {
								api.delete(d.getPath());
								// Returning the same Details object lets done remove exactly that
								// row.
								return d;
							}
						}, new Done<Details>() {
							@Override
							public void done(Details gone) {
								adapter.remove(gone);
								adapter.notifyDataSetChanged();
								emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
							}
						});
					}
				}).setNegativeButton(R.string.lw_cancel, null).show();
	}

	/** 移动或复制到输入的文件夹下，名称不变 */
	void moveOrCopy(final Details d, final boolean move) {
		ask(move ? R.string.lw_move : R.string.lw_copy, R.string.lw_move_hint, null, new Done<String>() {
			@Override
			public void done(String folder) {
				if (folder.length() == 0) {
					Toast.makeText(EntryActivity.this, R.string.lw_folder_name_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				// Adds a leading slash, strips trailing slashes, then appends the item's own name.
				// "backup/" with "a.txt" gives "/backup/a.txt", and "/" gives "/a.txt" because
				// stripping leaves an empty string.
				final String to = (folder.startsWith("/") ? folder : "/" + folder).replaceAll("/+$", "") + "/" + d.getName();
				run(new Call<MelridexAPI.Entry>() {
					@Override
					public MelridexAPI.Entry call() throws MelridexException {
						// The same dialog and target path are used for both actions; the move flag
						// picks which API call is made.
						return move ? api.move(d.getPath(), to) : api.copy(d.getPath(), to);
					}
				}, new Done<MelridexAPI.Entry>() {
					@Override
					public void done(MelridexAPI.Entry moved) {
						loadFolder(currentPath(), false);
					}
				});
			}
		});
	}

	void remark(final Details d) {
		// The current remark prefills the field. Unlike folder names, empty text is not rejected
		// and is sent as entered.
		ask(R.string.lw_remark, R.string.lw_remark, d.getRemark(), new Done<String>() {
			@Override
			public void done(final String text) {
				run(new Call<MelridexAPI.Result>() {
					@Override
					public MelridexAPI.Result call() throws MelridexException {
						return api.uploadRemarks(d.getPath(), text);
					}
				}, new Done<MelridexAPI.Result>() {
					@Override
					public void done(MelridexAPI.Result result) {
						loadFolder(currentPath(), false);
					}
				});
			}
		});
	}

	/** 取分享链接并显示；可再邮件发送，文件夹还可共享给用户 */
	void share(final Details d) {
		run(new Call<MelridexAPI.MelridexLink>() {
			@Override
			public MelridexAPI.MelridexLink call() throws MelridexException {
				return api.link(d.getPath(), new String[] { d.getName() });
			}
		}, new Done<MelridexAPI.MelridexLink>() {
			@Override
			public void done(final MelridexAPI.MelridexLink link) {
				AlertDialog.Builder b = new AlertDialog.Builder(EntryActivity.this).setTitle(R.string.lw_share_link)
						.setMessage(link.url)
						.setPositiveButton(R.string.lw_send_email, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								askEmail(link.url);
							}
						}).setNegativeButton(R.string.lw_cancel, null);
				// Only folders get the extra button for sharing with users.
				if (d.getFileType() > 0) {
					b.setNeutralButton(R.string.lw_share_users, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							askShareUsers(d);
						}
					});
				}
				b.show();
			}
		});
	}

	void askEmail(final String url) {
		ask(R.string.lw_send_email, R.string.lw_email_hint, null, new Done<String>() {
			@Override
			public void done(final String email) {
				if (email.length() == 0) {
					return;
				}
				run(new Call<MelridexAPI.Entry>() {
					@Override
					public MelridexAPI.Entry call() throws MelridexException {
						return api.sendEmail(email.split("[,，;\\s]+"), url);
					}
				}, new Done<MelridexAPI.Entry>() {
					@Override
					public void done(MelridexAPI.Entry sent) {
						Toast.makeText(EntryActivity.this, R.string.lw_email_sent, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/** 共享文件夹给用户：打开共享界面，选中此文件夹 */
	void askShareUsers(final Details folder) {
		Intent intent = new Intent(this, ShareUsersActivity.class);
		// Copies all extras this activity was started with, then adds the folder path under the
		// key that ShareUsersActivity reads.
		intent.putExtras(getIntent());
		intent.putExtra(ShareUsersActivity.EXTRA_PATH, folder.getPath());
		startActivity(intent);
	}
}

package com.galnovik.android.melridex.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.melridex.client.bean.sms.SmsHistory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 短信备份：本机短信以 sms_backup.xml 备份到云箱，列出备份记录（可删除）；恢复把最近一次备份中
 * 本机没有的短信写回本机。由通讯录备份界面进入。
 */
public class SmsActivity extends CloudBaseActivity implements View.OnClickListener {

	static final Uri SMS_URI = Uri.parse("content://sms");

	private TextView localCount;
	private TextView lastBackup;
	private ArrayAdapter<String> historyAdapter;
	/**
	 * Kept parallel to historyAdapter's rows; only showHistory fills both.
	 */
	private final List<SmsHistory> history = new ArrayList<SmsHistory>();

	/** 一条短信 */
	static final class Sms {
		String address;
		String body;
		long date;
		int type;

		/**
		 * Type is not part of the key, so the same address, time and body with a different type
		 * counts as the same message. Null fields appear as "null".
		 */
		String key() {
			return address + "|" + date + "|" + body;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_sms_activity);
		initTitle(R.string.lw_sms_backup);
		localCount = (TextView) findViewById(R.id.lw_sms_local);
		lastBackup = (TextView) findViewById(R.id.lw_sms_last);
		findViewById(R.id.lw_btn_sms_backup).setOnClickListener(this);
		findViewById(R.id.lw_btn_sms_restore).setOnClickListener(this);
		historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.lw_sms_history);
		list.setAdapter(historyAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				askDelete(history.get(position));
			}
		});
		showLocal();
		loadHistory();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lw_btn_sms_backup) {
			backup();
		} else if (v.getId() == R.id.lw_btn_sms_restore) {
			restore();
		}
	}

	private void showLocal() {
		localCount.setText(getString(R.string.lw_sms_local, readLocal().size()));
	}

	List<Sms> readLocal() {
		List<Sms> out = new ArrayList<Sms>();
		Cursor c = null;
		try {
			// Messages are read oldest first; a RuntimeException, such as one thrown without
			// permission, gives an empty list.
			c = getContentResolver().query(SMS_URI, new String[] { "address", "body", "date", "type" }, null, null, "date ASC");
			while (c != null && c.moveToNext()) {
				Sms s = new Sms();
				s.address = c.getString(0);
				s.body = c.getString(1);
				s.date = c.getLong(2);
				s.type = c.getInt(3);
				out.add(s);
			}
		} catch (RuntimeException e) {
			// 读不到短信时按无短信处理
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return out;
	}

	static String toXml(List<Sms> list) throws java.io.IOException {
		StringWriter out = new StringWriter();
		XmlSerializer x = Xml.newSerializer();
		x.setOutput(out);
		x.startDocument("UTF-8", true);
		x.startTag(null, "smses");
		x.attribute(null, "count", String.valueOf(list.size()));
		for (Sms s : list) {
			x.startTag(null, "sms");
			// A null address or body is written as an empty string, so after restore its key holds
			// "" where a local null gives "null".
			x.attribute(null, "address", s.address == null ? "" : s.address);
			x.attribute(null, "date", String.valueOf(s.date));
			x.attribute(null, "type", String.valueOf(s.type));
			x.attribute(null, "body", s.body == null ? "" : s.body);
			x.endTag(null, "sms");
		}
		x.endTag(null, "smses");
		x.endDocument();
		return out.toString();
	}

	static List<Sms> fromXml(byte[] xml) throws Exception {
		List<Sms> out = new ArrayList<Sms>();
		XmlPullParser p = Xml.newPullParser();
		// Parsed as UTF-8, matching the getBytes("UTF-8") used when backing up.
		p.setInput(new ByteArrayInputStream(xml), "UTF-8");
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG && "sms".equals(p.getName())) {
				Sms s = new Sms();
				s.address = p.getAttributeValue(null, "address");
				s.body = p.getAttributeValue(null, "body");
				// A missing or non-numeric date or type throws and fails the whole restore.
				s.date = Long.parseLong(p.getAttributeValue(null, "date"));
				s.type = Integer.parseInt(p.getAttributeValue(null, "type"));
				out.add(s);
			}
		}
		return out;
	}

	void loadHistory() {
		run(new Call<SmsHistory>() {
			@Override
			public SmsHistory call() throws Exception {
				return api.smshistory();
			}
		}, new Done<SmsHistory>() {
			@Override
			public void done(SmsHistory h) {
				showHistory(h);
			}
		});
	}

	/**
	 * The "last backup" label shows the updatetime of the final item in the order the server
	 * returns them.
	 */
	private void showHistory(SmsHistory h) {
		history.clear();
		historyAdapter.clear();
		String last = null;
		if (h.contents != null) {
			for (SmsHistory item : h.contents) {
				history.add(item);
				historyAdapter.add(getString(R.string.lw_sms_history_item, item.updatetime, item.devicename, item.count));
				last = item.updatetime;
			}
		}
		historyAdapter.notifyDataSetChanged();
		lastBackup.setText(last == null ? getString(R.string.lw_sms_never) : getString(R.string.lw_sms_last, last));
	}

	void backup() {
		final List<Sms> list = readLocal();
		// With no local messages, nothing is uploaded.
		if (list.isEmpty()) {
			toast(getString(R.string.lw_sms_none));
			return;
		}
		run(new Call<SmsHistory>() {
			@Override
			public SmsHistory call() throws Exception {
				byte[] xml = toXml(list).getBytes("UTF-8");
				api.smsBackup(new ByteArrayInputStream(xml), xml.length);
				// The history is fetched again after the upload so the new record shows up.
				return api.smshistory();
			}
		}, new Done<SmsHistory>() {
			@Override
			public void done(SmsHistory h) {
				toast(getString(R.string.lw_sms_backup_done, list.size()));
				showHistory(h);
			}
		});
	}

	/** 恢复最近一次备份中本机没有的短信 */
	void restore() {
		run(new Call<List<Sms>>() {
			@Override
			public List<Sms> call() throws Exception {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The backup XML is written into memory and then parsed in one step.
				api.getSms(out, null);
				return fromXml(out.toByteArray());
			}
		}, new Done<List<Sms>>() {
			@Override
			public void done(List<Sms> backup) {
				// Local keys are read when the download finishes, so messages that arrived in the
				// meantime are counted as present.
				Set<String> have = new HashSet<String>();
				for (Sms s : readLocal()) {
					have.add(s.key());
				}
				int added = 0;
				for (Sms s : backup) {
					// have.add returns false for a key already seen, so a message repeated within
					// the backup is inserted at most once. Only successful inserts are counted.
					if (have.add(s.key()) && insert(s)) {
						added++;
					}
				}
				showLocal();
				toast(getString(R.string.lw_sms_restore_done, added));
			}
		});
	}

	/**
	 * Restored messages are marked read. A null Uri from insert, or a RuntimeException, returns
	 * false and is logged with the SDK level.
	 */
	private boolean insert(Sms s) {
		ContentValues v = new ContentValues();
		v.put("address", s.address);
		v.put("body", s.body);
		v.put("date", s.date);
		v.put("type", s.type);
		v.put("read", 1);
		try {
			return getContentResolver().insert(SMS_URI, v) != null;
		} catch (RuntimeException e) {
			// 非默认短信应用时系统不允许写入
			com.galnovik.android.melridex.util.MLog.d("SmsActivity", "insert: " + e + " sdk " + Build.VERSION.SDK_INT);
			return false;
		}
	}

	void askDelete(final SmsHistory item) {
		new AlertDialog.Builder(this).setMessage(R.string.lw_sms_delete_confirm)
				.setPositiveButton(R.string.lw_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						run(new Call<SmsHistory>() {
							@Override
							public SmsHistory call() throws Exception {
								// The record is deleted by its signature, and the history is then
								// reloaded to update both the list and the label.
								api.smsdelete(item.signature);
								return api.smshistory();
							}
						}, new Done<SmsHistory>() {
							@Override
							public void done(SmsHistory h) {
								showHistory(h);
							}
						});
					}
				}).setNegativeButton(R.string.lw_cancel, null).show();
	}
}

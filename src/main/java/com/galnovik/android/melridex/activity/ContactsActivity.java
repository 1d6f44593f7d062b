/*
 * Backs up and restores the device's contacts through the cloud API. readLocal collects names and
 * phone numbers from the contacts provider, grouped per raw contact. backup turns them into vCard
 * text, uploads it, and re-reads the cloud count and history in the same background call. restore
 * downloads one revision, parses it with fromVcard and inserts only people whose name is not
 * already present locally. showCloud fills history and historyAdapter together, so a list position
 * indexes both.
 */
package com.galnovik.android.melridex.activity;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.melridex.client.model.LContact;
import com.melridex.client.model.LContactCount;
import com.melridex.client.model.LContactHistory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通讯录备份：本机联系人（姓名、电话）以 vCard 备份到云箱，云端数量与备份记录；恢复把某次备份中
 * 本机没有的联系人（按姓名）写回本机。短信备份从这里进入。
 */
public class ContactsActivity extends CloudBaseActivity implements View.OnClickListener {

	private TextView localCount;
	private TextView cloudCount;
	private ArrayAdapter<String> historyAdapter;
	private final List<LContactHistory> history = new ArrayList<LContactHistory>();

	/** 一个联系人：姓名与电话 */
	static final class Person {
		String name;
		final List<String> phones = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw_contacts_activity);
		initTitle(R.string.lw_contacts_backup);
		localCount = (TextView) findViewById(R.id.lw_contacts_local);
		cloudCount = (TextView) findViewById(R.id.lw_contacts_cloud);
		findViewById(R.id.lw_btn_contacts_backup).setOnClickListener(this);
		findViewById(R.id.lw_btn_contacts_restore).setOnClickListener(this);
		findViewById(R.id.lw_btn_sms).setOnClickListener(this);
		historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.lw_contacts_history);
		list.setAdapter(historyAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row restores that backup revision.
				askRestore(history.get(position).rev);
			}
		});
		showLocal();
		loadCloud();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lw_btn_contacts_backup) {
			backup();
		} else if (id == R.id.lw_btn_contacts_restore) {
			askRestore(0);
		} else if (id == R.id.lw_btn_sms) {
			Intent intent = new Intent(this, SmsActivity.class);
			// Forwards this activity's extras so that SmsActivity builds its API from the same
			// session.
			intent.putExtras(getIntent());
			startActivity(intent);
		}
	}

	private void showLocal() {
		localCount.setText(getString(R.string.lw_contacts_local, readLocal().size()));
	}

	/** 本机联系人，按原始联系人归并姓名和电话 */
	List<Person> readLocal() {
		// Keyed by raw contact id, in the order the rows arrive.
		Map<Long, Person> people = new LinkedHashMap<Long, Person>();
		Cursor c = null;
		try {
			c = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 },
					ContactsContract.Data.MIMETYPE + " IN (?, ?)",
					new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
			while (c != null && c.moveToNext()) {
				// Each row carries one name or one phone. Rows with the same raw contact id merge
				// into one Person.
				Person p = people.get(c.getLong(0));
				if (p == null) {
					p = new Person();
					people.put(c.getLong(0), p);
				}
				String value = c.getString(2);
				// The Person is created before this check, so a raw contact with only blank rows
				// is in the map but is dropped below.
				if (value == null || value.trim().length() == 0) {
					continue;
				}
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(c.getString(1))) {
					p.phones.add(value.trim());
				} else {
					// When there are several name rows, the last non-blank one wins.
					p.name = value.trim();
				}
			}
		} catch (RuntimeException e) {
			// 读不到通讯录时按无联系人处理
		} finally {
			if (c != null) {
				c.close();
			}
		}
		List<Person> out = new ArrayList<Person>();
		for (Person p : people.values()) {
			if (p.name != null || !p.phones.isEmpty()) {
				out.add(p);
			}
		}
		return out;
	}

	static String toVcard(List<Person> people) {
		StringBuilder v = new StringBuilder();
		for (Person p : people) {
			v.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
			// A nameless person is written with the first phone as FN, so phones ["555"] give
			// "FN:555". With neither a name nor a phone, FN is empty.
			v.append("FN:").append(p.name == null ? (p.phones.isEmpty() ? "" : p.phones.get(0)) : p.name).append("\r\n");
			for (String phone : p.phones) {
				v.append("TEL;TYPE=CELL:").append(phone).append("\r\n");
			}
			v.append("END:VCARD\r\n");
		}
		return v.toString();
	}

	static List<Person> fromVcard(String vcard) {
		List<Person> out = new ArrayList<Person>();
		Person p = null;
		// Accepts CRLF or LF line endings; a null input yields an empty list.
		for (String line : (vcard == null ? "" : vcard).split("\r?\n")) {
			String upper = line.toUpperCase(java.util.Locale.ROOT);
			int colon = line.indexOf(':');
			// Keys are matched case-insensitively by prefix. Values come after the first colon, so
			// parameters such as ";TYPE=CELL" are dropped.
			if (upper.startsWith("BEGIN:VCARD")) {
				// A second BEGIN before an END discards the unfinished person, and lines outside a
				// card are ignored.
				p = new Person();
			} else if (upper.startsWith("END:VCARD") && p != null) {
				out.add(p);
				p = null;
			} else if (p != null && colon > 0 && upper.startsWith("FN")) {
				p.name = line.substring(colon + 1).trim();
			} else if (p != null && colon > 0 && upper.startsWith("TEL")) {
				p.phones.add(line.substring(colon + 1).trim());
			}
		}
		return out;
	}

	/** 云端联系人数与备份记录 */
	void loadCloud() {
		run(new Call<Object[]>() {
			@Override
			public Object[] call() throws Exception {
				// Both calls run in one background step, and the array order is count, then
				// history.
				return new Object[] { api.getRemotecontactNum(), api.contacts2History() };
			}
		}, new Done<Object[]>() {
			@Override
			public void done(Object[] result) {
				showCloud((LContactCount) result[0], (LContactHistory) result[1]);
			}
		});
	}

	private void showCloud(LContactCount count, LContactHistory h) {
		// rev 0 means no backup exists in the cloud.
		cloudCount.setText(count.rev == 0 ? getString(R.string.lw_contacts_cloud_none)
				: getString(R.string.lw_contacts_cloud, count.count, count.time));
		// Cleared together to keep list positions aligned with history.
		history.clear();
		historyAdapter.clear();
		if (h.contents != null) {
			for (LContactHistory item : h.contents) {
				history.add(item);
				historyAdapter.add(getString(R.string.lw_history_item, item.time, item.device_name, item.summary));
			}
		}
		historyAdapter.notifyDataSetChanged();
	}

	void backup() {
		final List<Person> people = readLocal();
		// With nothing to send, the method shows a toast and skips the network call.
		if (people.isEmpty()) {
			toast(getString(R.string.lw_contacts_none));
			return;
		}
		run(new Call<Object[]>() {
			@Override
			public Object[] call() throws Exception {
				LContactCount sent = api.contacts2Upload(toVcard(people));
				// The count and history are re-read after the upload so the screen shows the new
				// state.
				return new Object[] { sent, api.getRemotecontactNum(), api.contacts2History() };
			}
		}, new Done<Object[]>() {
			@Override
			public void done(Object[] result) {
				LContactCount sent = (LContactCount) result[0];
				// When the upload reports failure, the server's message is shown instead.
				toast(sent.state ? getString(R.string.lw_contacts_backup_done, sent.count) : sent.msg);
				showCloud((LContactCount) result[1], (LContactHistory) result[2]);
			}
		});
	}

	void askRestore(final int rev) {
		new AlertDialog.Builder(this).setMessage(R.string.lw_contacts_restore_confirm)
				.setPositiveButton(R.string.lw_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						restore(rev);
					}
				}).setNegativeButton(R.string.lw_cancel, null).show();
	}

	/** 恢复某次备份（rev 为 0 时为最近一次）中本机没有的联系人 */
	void restore(final int rev) {
		run(new Call<LContact>() {
			@Override
			public LContact call() throws Exception {
				return api.contacts2Download(rev, 0);
			}
		}, new Done<LContact>() {
			@Override
			public void done(LContact backup) {
				if (!backup.state) {
					toast(backup.msg);
					return;
				}
				// Duplicates are judged by name only, and phones are ignored. Phone-only local
				// contacts add null to the set, which then also excludes backup entries without an
				// FN line.
				Set<String> names = new HashSet<String>();
				for (Person p : readLocal()) {
					names.add(p.name);
				}
				int added = 0;
				for (Person p : fromVcard(backup.vcard)) {
					// A name is added only after a successful insert, so a name repeated inside
					// the backup is inserted once. Failed inserts are not counted.
					if (!names.contains(p.name) && insert(p)) {
						names.add(p.name);
						added++;
					}
				}
				// Refreshes the local count after the inserts.
				showLocal();
				toast(getString(R.string.lw_contacts_restore_done, added));
			}
		});
	}

	private boolean insert(Person p) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The raw contact is created with no account. Later operations back-reference its id
		// through result index 0.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, p.name).build());
		for (String phone : p.phones) {
			// Every phone is stored as a mobile number.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
		}
		try {
			// Any exception from the batch is logged, and the person is counted as not added.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			com.galnovik.android.melridex.util.MLog.d("ContactsActivity", "insert " + p.name + ": " + e);
			return false;
		}
	}
}

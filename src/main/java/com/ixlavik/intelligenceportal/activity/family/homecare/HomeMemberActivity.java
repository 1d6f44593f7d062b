/*
 * Lists the family members under health care and lets the user add, edit or delete them. The list
 * is reloaded with encrypted request 103 on every onResume, so changes made on the add page show
 * on return. The members and avatars lists are created once and handed to HomeCareAdapter;
 * setMembers refills them in place and notifies the adapter. A three-value status shared with the
 * adapter switches between browsing, editing and deleting, and item clicks open
 * HealthMonitorActivity only while browsing. A successful 104 reply reports a delete and triggers
 * a reload.
 */
package com.ixlavik.intelligenceportal.activity.family.homecare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.HomeCareAdapter;
import com.ixlavik.intelligenceportal.model.family.homecare.HomeCareMemberEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭健康：关注的成员列表（103），添加、编辑（更新成员信息）、删除（104），点成员进入健康监测。
 */
public class HomeMemberActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String familyId;
	private HttpRequester http;
	private ListView memberList;
	private TextView emptyText;
	private Button editBtn;
	private Button deleteBtn;
	private HomeCareAdapter adapter;
	/**
	 * Passed to the adapter by reference, so it is cleared and refilled in place and is never
	 * reassigned.
	 */
	private List<HomeCareMemberEntity> members = new ArrayList<HomeCareMemberEntity>();
	/**
	 * Parallel to members: index i holds the decoded avatar of member i, or null when that
	 * member's picid is empty.
	 */
	private List<Bitmap> avatars = new ArrayList<Bitmap>();
	/** 0 浏览，1 编辑，2 删除（同 HomeCareAdapter 的状态） */
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_homecare);
		// 成员页已打开：健康欢迎页回到前台时关闭自己
		LocationConverter.getInstance().setState(1);
		familyId = getIntent().getStringExtra("familyid");

		TextView title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		title.setText("健康");
		((RelativeLayout) findViewById(R.id.btn_left)).setOnClickListener(this);
		memberList = (ListView) findViewById(R.id.homecare_list);
		emptyText = (TextView) findViewById(R.id.homecare_empty);
		editBtn = (Button) findViewById(R.id.homecare_edit);
		deleteBtn = (Button) findViewById(R.id.homecare_delete);
		findViewById(R.id.homecare_add).setOnClickListener(this);
		editBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		memberList.setOnItemClickListener(this);

		// Created before the adapter because the adapter receives it.
		http = new HttpRequester(this, mHandler);
		adapter = new HomeCareAdapter(this, members, avatars, http);
		memberList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate also refreshes the list after returning from the
		// add page or the monitor page.
		sendMemberRequest();
	}

	private void sendMemberRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("familyid", familyId);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		http.sendEncryptedRequest(103, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.homecare_add: {
			Intent intent = new Intent(this, HomeMemberAddActivity.class);
			intent.putExtra("status", "add");
			intent.putExtra("familyid", familyId);
			startActivity(intent);
			break;
		}
		case R.id.homecare_edit:
			// Each button toggles only its own mode. Edit pressed in mode 1 returns to 0, while
			// Edit pressed in mode 2 switches straight to 1.
			setStatus(status == 1 ? 0 : 1);
			break;
		case R.id.homecare_delete:
			setStatus(status == 2 ? 0 : 2);
			break;
		}
	}

	/**
	 * Keeps both button labels and the adapter's mode in step. The button of the active mode reads
	 * "完成" so that pressing it again ends that mode.
	 */
	private void setStatus(int status) {
		this.status = status;
		editBtn.setText(status == 1 ? "完成" : "编辑");
		deleteBtn.setText(status == 2 ? "完成" : "删除");
		adapter.setStatus(status);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit or delete mode a row click does nothing; only browse mode opens the monitor
		// page.
		if (status != 0) {
			return;
		}
		// position indexes members directly, which matches because the adapter is built on this
		// same list and no header view is added here.
		HomeCareMemberEntity member = members.get(position);
		Intent intent = new Intent(this, HealthMonitorActivity.class);
		intent.putExtra("picid", member.getPicid());
		intent.putExtra("cardnum", member.getCardNo());
		intent.putExtra("name", member.getName());
		intent.putExtra("nickname", member.getCallas());
		intent.putExtra("high", member.getHigh());
		intent.putExtra("weight", member.getWeight());
		startActivity(intent);
	}

	@Override
	protected void onPostHandle(int type, Object object, boolean success, int errcode,
			String message) {
		super.onPostHandle(type, object, success, errcode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		switch (type) {
		case 103:
			if (success) {
				setMembers((JSONObject) object);
			} else {
				// Only an exactly empty message gets the default text.
				Toast.makeText(this, "".equals(message) ? "查询失败" : message,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 104:
			if (success) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				LocationConverter.setNeedsRefresh(true);
				// The list is reloaded so that the deleted member disappears.
				sendMemberRequest();
			} else {
				Toast.makeText(this, "".equals(message) ? "删除失败" : message,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Rebuilds both lists from the members array of the 103 reply. A null body or a missing array
	 * leaves them empty.
	 */
	private void setMembers(JSONObject body) {
		members.clear();
		avatars.clear();
		JSONArray array = body == null ? null : body.optJSONArray("members");
		Gson gson = new Gson();
		for (int i = 0; array != null && i < array.length(); i++) {
			// Each element is turned back into JSON text and parsed by Gson into the entity.
			HomeCareMemberEntity member = gson.fromJson(array.optJSONObject(i).toString(),
					HomeCareMemberEntity.class);
			members.add(member);
			// Adding to avatars in the same loop keeps the two lists the same length and order.
			avatars.add("".equals(member.getPicid()) ? null
					: HomeMemberAddActivity.base64ToBitmap(member.getPicid()));
		}
		// When no members remain, an active edit or delete mode is ended so that the buttons and
		// the adapter reset.
		if (members.isEmpty() && status != 0) {
			setStatus(0);
		}
		emptyText.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}
}

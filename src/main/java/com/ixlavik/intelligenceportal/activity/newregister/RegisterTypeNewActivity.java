/*
 * Lists the registration methods from TypeItem.getList() and, on a tap, routes by the tapped
 * item's id. The citizen-card, China Unicom, fund and social-account ids open their own
 * registration screens. Alipay first sends encrypted request 2964 and passes the returned authInfo
 * to AlipayEntity. Any other id shows an under-construction toast. The types list is shared by
 * TypeAdapter and onItemClick, so a list position maps to the same TypeItem in both. onPostHandle
 * acts only on responses to request 2964.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.newregister.alipay.AlipayEntity;
import com.ixlavik.intelligenceportal.activity.newregister.chinaunicon.RegisterChinaUniconFirst;
import com.ixlavik.intelligenceportal.activity.newregister.entity.TypeItem;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.startup.StartupHelper;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册方式选择：列出 TypeItem.getList()（按配置隐藏的方式不列），点击进入对应的注册页面：
 * 市民卡NFC、联通、公积金/社保帐号（在线注册），支付宝走支付宝授权；其余方式建设中。
 */
public class RegisterTypeNewActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Filled once in onCreate before the adapter is set. Both TypeAdapter and onItemClick index it
	 * by list position.
	 */
	private List<TypeItem> types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_type_new);
		StartupHelper.start();
		((TextView) findViewById(R.id.text_title)).setText("用户注册");
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must be assigned before setAdapter, because getCount reads types.size() as soon as the
		// ListView asks for rows.
		types = TypeItem.getList();
		ListView list = (ListView) findViewById(R.id.register_type_list);
		list.setAdapter(new TypeAdapter());
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position comes from the same ListView the adapter fills, so it indexes the tapped row's
		// TypeItem.
		switch (types.get(position).getId()) {
		case TypeItem.REGISTER_citizen:
			startActivity(new Intent(this, RegisterNfcActivity.class));
			break;
		case TypeItem.REGISTER_chinaunicon:
			startActivity(new Intent(this, RegisterChinaUniconFirst.class));
			break;
		// Both ids fall through to the same online registration screen.
		case TypeItem.REGISTER_fund:
		case TypeItem.REGISTER_social:
			startActivity(new Intent(this, RegisterOnLineFirstActivity.class));
			break;
		case TypeItem.REGISTER_Alipay:
			// 先向服务器取签好名的授权信息，再交给支付宝
			new HttpRequester(this, mHandler, this).sendEncryptedRequest(2964, new HashMap<String, String>());
			break;
		default:
			Toast.makeText(this, "建设中......", Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus, String retMessage) {
		if (what == 2964) {
			// A payload that is not a JSONObject, including null, yields "", and the length check
			// below treats that as failure.
			String authInfo = data instanceof JSONObject ? ((JSONObject) data).optString("authInfo") : "";
			if (isSuccess && authInfo.length() > 0) {
				new AlipayEntity(this).auth(authInfo);
			} else {
				// Falls back to a fixed failure text when the server gives no message, for example
				// a success reply whose authInfo is empty.
				Toast.makeText(this, retMessage == null || retMessage.length() == 0 ? "支付宝授权失败" : retMessage,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/** 注册方式列表 */
	private final class TypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView offers one. Every field below is set again,
			// so no text from a previous row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(RegisterTypeNewActivity.this).inflate(R.layout.register_type_item,
						parent, false);
			}
			TypeItem item = types.get(position);
			((ImageView) convertView.findViewById(R.id.register_type_icon)).setImageResource(item.getImgId());
			((TextView) convertView.findViewById(R.id.register_type_name)).setText(item.getType());
			TextView describe = (TextView) convertView.findViewById(R.id.register_type_describe);
			describe.setText(item.getDescribe());
			// Hides the description line for an item with an empty describe, so the row shows only
			// icon and name.
			describe.setVisibility(item.getDescribe().length() == 0 ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}

/*
 * Lists family members for health tracking, with an avatar, nickname, last check time and three
 * health status labels per row. A shared status switches all rows between browse, edit and delete
 * looks. The adapter is also the click listener for the edit and delete icons, and each icon's tag
 * holds its row position, so one listener serves every row. Delete shows a confirmation whose
 * HomeCareDeleteListener sends the request, while edit opens HomeMemberAddActivity with the
 * member's details. Avatars come from a list parallel to the members, read at the same position.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.family.homecare.HomeMemberAddActivity;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.model.family.homecare.HomeCareMemberEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 家庭健康页面ListView的适配器
 */
public final class HomeCareAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * 定义一个或多个页面用到的控件。 自定义一个内部类，引用一个或多个页面用到的控件
	 */
	HomeCareViewHolder viewHolder = null;

	/**
	 * 实例BaseActivity
	 */
	BaseActivity aty;

	private int pendingPosition = -1;

	/**
	 * 状态，0为家庭健康，1为正在编辑，2为正在删除
	 */
	private int status = 0;
	HttpRequester netClient = null;
	List<HomeCareMemberEntity> home_members = null;
	private List<Bitmap> imgs;
	private boolean loaded = false;

	/**
	 * 构造函数，获取BaseActivity引用
	 * 
	 * @param context
	 *            BaseActivity
	 */
	public HomeCareAdapter(Context context,
			List<HomeCareMemberEntity> members, List<Bitmap> avatars,
			HttpRequester netClient) {
		// The context must be a BaseActivity, or this cast fails; its fragment manager, progress
		// dialog and resources are used later.
		aty = (BaseActivity) context;
		this.home_members = members;
		this.imgs = avatars;
		this.netClient = netClient;
	}

	/**
	 * 设置状态
	 */
	public void setStatus(int status) {
		// Only the field changes; rows show the new status once the owner refreshes the list, for
		// example with notifyDataSetChanged.
		this.status = status;
	}

	@Override
	public int getCount() {
		return home_members == null ? 0 : home_members.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// 自定义视图
		if (view == null) {
			viewHolder = new HomeCareViewHolder();
			// 取得view，注意某些控件显示的状态
			view = LayoutInflater.from(aty).inflate(R.layout.family_homecare_item,
					null);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.homecare_msg_img);
			viewHolder.deleteIcon = (ImageView) view
					.findViewById(R.id.homecare_hint_del);
			viewHolder.updateIcon = (ImageView) view
					.findViewById(R.id.homecare_hint_update);
			viewHolder.arrowIcon = (ImageView) view
					.findViewById(R.id.arrow);
			viewHolder.titleText = (TextView) view
					.findViewById(R.id.homecare_msg_TitleOne);
			viewHolder.belowText = (TextView) view
					.findViewById(R.id.homecare_msg_BelowOne);
			viewHolder.weightText = (TextView) view
					.findViewById(R.id.weight_text);
			viewHolder.pressureText = (TextView) view
					.findViewById(R.id.pressure_text);
			viewHolder.sugarText = (TextView) view.findViewById(R.id.sugar_text);

			view.setTag(viewHolder);
		} else {
			viewHolder = (HomeCareViewHolder) view.getTag();
		}
		// Tags are rewritten on every bind, so a recycled row's icons report their current
		// position to onClick.
		viewHolder.deleteIcon.setTag(position);
		viewHolder.updateIcon.setTag(position);
		// Status 0 and any unknown value show the arrow; 1 shows the update icon and 2 the delete
		// icon.
		switch (status) {
		case 0:
			viewHolder.arrowIcon.setVisibility(View.VISIBLE);
			viewHolder.deleteIcon.setVisibility(View.GONE);
			viewHolder.updateIcon.setVisibility(View.GONE);
			break;
		case 1:
			viewHolder.arrowIcon.setVisibility(View.GONE);
			viewHolder.deleteIcon.setVisibility(View.GONE);
			viewHolder.updateIcon.setVisibility(View.VISIBLE);
			break;
		case 2:
			viewHolder.arrowIcon.setVisibility(View.GONE);
			viewHolder.deleteIcon.setVisibility(View.VISIBLE);
			viewHolder.updateIcon.setVisibility(View.GONE);
			break;
		default:
			viewHolder.arrowIcon.setVisibility(View.VISIBLE);
			viewHolder.deleteIcon.setVisibility(View.GONE);
			viewHolder.updateIcon.setVisibility(View.GONE);
			break;
		}
		// A null or empty avatar list, or a null entry at this position, falls back to the default
		// head image; otherwise a copy made by BitmapUtils.copyBitmap is shown.
		if (imgs != null && imgs.size() > 0) {
			if (imgs.get(position) != null) {
				WeakReference<Object> weakRef = new WeakReference<Object>(
						BitmapUtils.copyBitmap(imgs.get(position)));
				viewHolder.avatarImage
						.setImageBitmap((Bitmap) weakRef.get());
			} else {
				viewHolder.avatarImage.setImageResource(R.drawable.head);
			}
		} else {
			viewHolder.avatarImage.setImageResource(R.drawable.head);
		}
		viewHolder.titleText.setText(home_members.get(position).getCallas());
		// An empty check time leaves just the label.
		if (!"".equals(home_members.get(position).getDetect_stmp())) {
			viewHolder.belowText.setText("上次体检时间:"
					+ home_members.get(position).getDetect_stmp());
		} else {
			viewHolder.belowText.setText("上次体检时间:");
		}

		// For each of BMI, blood pressure and blood sugar, "0" shows a normal label in blue, "1"
		// an abnormal label in orange, and anything else blanks the label. With no data object,
		// all three are blank.
		if (home_members.get(position).getCommDatas() != null) {
			if ("0".equals(home_members.get(position).getCommDatas().getBMI())) {
				viewHolder.weightText.setText("体重正常");
				viewHolder.weightText.setTextColor(aty.getResources().getColor(
						R.color.my_blue));
			} else if ("1".equals(home_members.get(position).getCommDatas()
					.getBMI())) {
				viewHolder.weightText.setText("体重异常");
				viewHolder.weightText.setTextColor(aty.getResources().getColor(
						com.galtaria.webserver.R.color.orange));
			} else {
				viewHolder.weightText.setText("");
			}
			if ("0".equals(home_members.get(position).getCommDatas()
					.getXUEYA())) {
				viewHolder.pressureText.setText("血压正常");
				viewHolder.pressureText.setTextColor(aty.getResources()
						.getColor(R.color.my_blue));
			} else if ("1".equals(home_members.get(position).getCommDatas()
					.getXUEYA())) {
				viewHolder.pressureText.setText("血压异常");
				viewHolder.pressureText.setTextColor(aty.getResources()
						.getColor(com.galtaria.webserver.R.color.orange));
			} else {
				viewHolder.pressureText.setText("");
			}
			if ("0".equals(home_members.get(position).getCommDatas()
					.getXUETANG())) {
				viewHolder.sugarText.setText("血糖正常");
				viewHolder.sugarText.setTextColor(aty.getResources().getColor(
						R.color.my_blue));
			} else if ("1".equals(home_members.get(position).getCommDatas()
					.getXUETANG())) {
				viewHolder.sugarText.setText("血糖异常");
				viewHolder.sugarText.setTextColor(aty.getResources().getColor(
						com.galtaria.webserver.R.color.orange));
			} else {
				viewHolder.sugarText.setText("");
			}
		} else {
			viewHolder.weightText.setText("");
			viewHolder.pressureText.setText("");
			viewHolder.sugarText.setText("");
		}
		// The adapter handles both icons itself, and onClick tells them apart by view id.
		viewHolder.deleteIcon.setOnClickListener(this);
		viewHolder.updateIcon.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homecare_hint_del:
			// The tag set in getView gives the position, for example 2 for the third row.
			final int pos = (Integer) v.getTag();
			ConfirmTipDialog dialog = ConfirmTipDialog
					.newInstance(
							"提示",
							"删除健康帐号后，将无法看到该健康帐号绑定的相关信息？",
							"取 消",
							aty.getResources()
									.getString(R.string.exit_ok));
			dialog.show(aty.getSupportFragmentManager(), "");
			// The dialog is passed along so the listener can dismiss it after sending the delete
			// request.
			dialog.setOnConfirmListener(new HomeCareDeleteListener(this, pos,
					dialog));
			break;
		case R.id.homecare_hint_update:
			final int postion = (Integer) v.getTag();
			// Opens the member screen in update mode, with the member's family id, nickname, card
			// number, id and picture id as extras.
			Intent intent = new Intent();
			intent.setClass(aty, HomeMemberAddActivity.class);
			intent.putExtra("status", "update");
			intent.putExtra("familyid",
					home_members.get(postion).getFamilyid());
			intent.putExtra("nickname", home_members.get(postion).getCallas());
			intent.putExtra("cardno", home_members.get(postion).getCardNo());
			intent.putExtra("id", home_members.get(postion).getId());
			intent.putExtra("picid", home_members.get(postion).getPicid());
			aty.startActivity(intent);
			break;
		}
	}

	final class HomeCareViewHolder {
		private ImageView avatarImage;
		private ImageView deleteIcon;
		private ImageView updateIcon;
		private ImageView arrowIcon;
		private TextView titleText;
		private TextView belowText;
		private TextView weightText;
		private TextView pressureText;
		private TextView sugarText;
	}
}

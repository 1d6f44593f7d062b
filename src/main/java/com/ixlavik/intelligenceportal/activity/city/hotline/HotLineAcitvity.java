/*
 * Shows service hotlines grouped by call type in an expandable list, plus a flat search list that
 * is filtered again on every edit of the search box. init finds the views, attaches listeners and
 * sends request 4097. onPostHandle passes the response, or an empty HotLineBody when the request
 * failed, to loadGridView, which builds the groups. Each edit reaches search, which asks
 * HotlineCallUtil for matches and switches the result list and clear button on or off. A tap in
 * either list reads the name and number from the row and goes through confirm, which dials only
 * after the dialog is confirmed.
 */
package com.ixlavik.intelligenceportal.activity.city.hotline;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.city.ui.hotline.HotlineExpandableAdapter;
import com.ixlavik.intelligenceportal.city.ui.hotline.HotlineListAdapter;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.model.city.hotline.HotLineBody;
import com.ixlavik.intelligenceportal.model.city.hotline.Hotline;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.city.hotline.HotlineCallUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-便民服务-便民电话 .
 * <p>
 * 热线电话界面。界面分为常用分组列表和查询两种显示界面。常用分组界面展示了常用电话的分组分类列表。
 * <i>采用输入一个字符就检索里面的热线电话，
 * 如果找不到匹配的电话就提示找不到关键字对应的电话。否则展示所有符合条件的电话</i>
 * <p/>
 *
 * */
public class HotLineAcitvity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener {

	/***************************** 复杂类型成员变量 **********************************/
	HttpRequester httpMan;
	/**电话拨打动作管理*/
	HotlineCallUtil hotUtil;
	/** 常热线电话显示视图 */
	ExpandableListView contentView;
	/**搜索结果以列表显示*/
	ListView searchListView;
	HotlineListAdapter searchAdapter;
	Button searchCloseButton;
	/**搜索框*/
	EditText searchInputEditText;

	ImageButton seach_img;

	Map<Integer, List<Hotline>> map;

	List<List<Hotline>> list;

	TextView textTitle;// 标题

	RelativeLayout backLayout;// 后退按钮 扩大点击区域用


	/*********************************重写父类方法****************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hotline);
		init();
	}

	/**
	 * initView must run before initEvent and the title setup, because both use the views it finds;
	 * httpMan must exist before doRequest sends the request.
	 */
	void init() {
		initView();
		initEvent();
		textTitle.setText("便民电话");
		textTitle.setTextColor(getResources().getColor(R.color.color_new_city));
		httpMan = new HttpRequester(this, mHandler);
		hotUtil = new HotlineCallUtil(this);
		list = new ArrayList<List<Hotline>>(4);
		map = new HashMap<Integer, List<Hotline>>();
		// One adapter is reused by every search, which only swaps its hotline list.
		searchAdapter = new HotlineListAdapter(getLayoutInflater());
		doRequest(4097);
	}

	void initView(){
		textTitle = (TextView)findViewById(R.id.text_title);
		backLayout = (RelativeLayout)findViewById(R.id.btn_left);
		contentView = (ExpandableListView) findViewById(R.id.hotline_content_expandablelistview);
		searchListView = (ListView) findViewById(R.id.search_input_result_listview);
		searchCloseButton = (Button)findViewById(R.id.search_input_close_button);
		searchInputEditText = (EditText)findViewById(R.id.search_input_edittext);
		seach_img = (ImageButton)findViewById(R.id.seach_img);

	}

	void initEvent(){
		backLayout.setOnClickListener(this);
		contentView.setOnChildClickListener(this);
		contentView.setOnGroupExpandListener(this);
		searchListView.setOnItemClickListener(this);
		searchCloseButton.setOnClickListener(this);
		searchInputEditText.addTextChangedListener(this);
		seach_img.setOnClickListener(this);
		// Returning false lets every key, including back, go on to normal handling, so onKeyDown
		// still sees the back key.
		searchInputEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				return false;
			}
		});
	}

	/**
	 * The base activity's progress dialog opened here is dismissed at the end of loadGridView; the
	 * request carries an empty parameter map.
	 */
	private void doRequest(int reqCode) {
		mPopupDialog.show();
		httpMan.sendRequest(reqCode, new HashMap(), true);
	}

	/************************************* override functions ******************************************/

	@Override
	protected void onPostHandle(int reqCode, Object resultObj,
			boolean resultFlag, int responserCode) {
		super.onPostHandle(reqCode, resultObj, resultFlag, responserCode);
		switch (reqCode) {
		case 4097:
			// On failure a fresh body is still loaded, so the dialog is dismissed and the list is
			// rebuilt from the empty body's contents.
			HotLineBody body = resultFlag ? (HotLineBody) resultObj
					: new HotLineBody();
			loadGridView(body);
			break;
		default:
			break;
		}
	}


	/**
	 * 加载电话列表
	 * <p>电话列表依据电话分类进行分组</p>
	 * */
	private void loadGridView(HotLineBody body) {
		// Groups keep the order in which each call type first appears, because a LinkedHashMap is
		// used. For example, types A, B, A, C give groups [A, A], [B], [C]. A null list from
		// loadHotlines gives no groups.
		List<Hotline> mobs = body.getAllCommonPhone();
		List<Hotline> hl = hotUtil.loadHotlines(mobs);
		List<List<Hotline>> newlis =  new ArrayList<List<Hotline>>();
		LinkedHashMap<String, List<Hotline>> newMap = new LinkedHashMap<String, List<Hotline>>();
		List<Hotline> li = null;
		for (int i = 0; hl != null && i<hl.size(); i++) {
			Hotline h = hl.get(i);
			String type = h.getCallType();
			if(newMap.containsKey(type)){
				li = newMap.get(type);
			} else {
				li = new ArrayList<Hotline>();
			}
			li.add(h);
			newMap.put(type, li);
		}
		for (String key: newMap.keySet()) {
			newlis.add(newMap.get(key));
		}
		// Each load replaces the whole adapter, so the previous groups are dropped.
		contentView.setAdapter(new HotlineExpandableAdapter(newlis,
				getLayoutInflater()));

		mPopupDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.seach_img:
			search(searchInputEditText.getText().toString() );
			break;
		// Clearing the text triggers afterTextChanged, and search("") then hides the clear button
		// and the result list.
		case R.id.search_input_close_button:
			searchInputEditText.setText("");
		default:

			break;

		}
	}

	/** 展开一个分组时收起其余分组 */
	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every group except the one just opened, so at most one group stays open.
		for(int i = 0;i< contentView.getExpandableListAdapter().getGroupCount();i++){

			if(groupPosition != i){
				contentView.collapseGroup(i);
			}

		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Name and number come from the rendered row, so the child layout must contain these two
		// text views.
		TextView textView1 = (TextView)v.findViewById(R.id.h_c_item_name_textview);
		TextView textView2 = (TextView)v.findViewById(R.id.h_c_item_num_textview);
		String tvName = textView1.getText().toString();
		String tvNum = textView2.getText().toString();
		confirm(tvName, tvNum);
		// Returning true marks the click as handled.
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Searching on every edit means each typed character runs a new search.
		search(s.toString());
	}

	/**
	 * The clear button follows the raw text, while matching uses the trimmed text. For example, "
	 * " shows the button but searches "". searchHotlines must return a non-null list, because
	 * isEmpty is called on it.
	 */
	final void search(String q) {
		if(q.toString().isEmpty()){
			searchCloseButton.setVisibility(View.INVISIBLE);
		}else{
			searchCloseButton.setVisibility(View.VISIBLE);
		}
		List<Hotline> results = hotUtil.searchHotlines(q.toString().trim());
		searchAdapter.setHotlines(results);
		searchListView.setAdapter(searchAdapter);
		if(!results.isEmpty()){
			searchListView.setVisibility(View.VISIBLE);
		}else{
			searchListView.setVisibility(View.GONE);
			// The not-found toast appears only for non-empty input, so clearing the box shows no
			// message.
			if(!q.toString().isEmpty())
				Toast.makeText(this, "找不到\""+q.toString()+"\"的搜索结果", Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView textLeftView = (TextView)view.findViewById(R.id.s_i_item_textleft_textview);
		TextView textRuightView = (TextView)view.findViewById(R.id.s_i_item_textright_textview);
		String tvLeftName = textLeftView.getText().toString();
		String tvRuightNum = textRuightView.getText().toString();
		confirm(tvLeftName, tvRuightNum);
	}

	void confirm(final String callName, final String callNumber){
		// The listener is attached after show. Cancelling does nothing here; only Onclick dials
		// through callHotline.
		ConfirmTipDialog fragment = ConfirmTipDialog.newInstance("提示",
			"是否拨打" + callNumber + "？", "取 消",
			getResources().getString(R.string.exit_ok));
		fragment.show(getSupportFragmentManager(), "");
		fragment.setOnConfirmListener(new OnConfirmListener(){

		@Override
		public void Onclick() {
		hotUtil.callHotline(callName, callNumber, HotLineAcitvity.this);
		}
		});
	}

	/** 返回键在搜索框有内容时先清空搜索框 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state = false;
		// When back is pressed while the box has text, the text is cleared and false is returned
		// without calling super, so the activity stays open. Otherwise the base class handles the
		// key.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && !searchInputEditText.getText().toString().isEmpty()){
			searchInputEditText.setText("");
		}else{
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}

}

/*
 * Shows one family member's health readings across five tabs: blood pressure, sugar, oxygen,
 * temperature and BMI. onCreate fills the profile header from intent extras and requests pressure
 * data. Each tab click in onClick restyles the tabs and sends a request whose command code comes
 * back to onPostHandle. That method copies the returned entries into the tab's list, shows the
 * first entry as the latest reading with a normal, low or high verdict, places a scale marker and
 * redraws the one shared GraphicsView. Sugar, oxygen and temperature reuse one block of widgets,
 * and the value fields keep the last parsed reading between replies.
 */
package com.ixlavik.intelligenceportal.activity.family.homecare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.GraphicsView;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.model.family.BlockDataEntity;
import com.ixlavik.intelligenceportal.model.family.GraphicsEntity;
import com.ixlavik.intelligenceportal.model.family.homecare.HealthMonitorEntity;
import com.ixlavik.intelligenceportal.model.family.homecare.ListMonitor;
import com.ixlavik.intelligenceportal.model.my.LinearDataEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, so the back button and all five tab layouts go through the
 * single onClick switch. Network replies arrive through the overridden onPostHandle.
 */
public class HealthMonitorActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout btnLeft;   
	/**
	 * The line images under the tabs mark the selected tab. The angle images are scale markers,
	 * and the index methods move them by changing layout weights.
	 */
	private ImageView headImg, pressureLine, sugarLine, oxygenLine, tempLine, bmiLine,
					  lowAngle, highAngle,sugarAngle,sugarAngleIndex;
	/**
	 * Text views named after sugar, such as sugarValueText, sugarFormal, sugarUnit and secText,
	 * also show oxygen and temperature readings, because those three tabs share one block.
	 */
	private TextView  title, highPressureText, highPressureUnit,
					  lowPressureUnit,lowPressureText, pulseUnit, pulseText,lowText,
					  highText,highPressureFormal,lowPressureFormal,pulseFormal,
					 lastMeasureTime,sugarValueText,sugarFormal,sugarUnit,sugarTianText,
					 weightFormal,weightText,heightText,bmiValueText,lastMeasureText,secText,
					 redText,greenText,graphName,nicknameText,nameTextview,heightTextview,weightTextview,
					 pressureText,sugarText,oxygenText,tempText,bmiText;
	/**
	 * Profile values copied from the launching intent. Height and weight appear in the header and
	 * are copied again into the BMI block when that tab is clicked.
	 */
	private String picid="",cardNo,name,nickname,height,weight;
	/**
	 * Each angle layout holds a marker. Its weight, set against the weight of the neighbouring
	 * label, decides how far along the bar the marker sits.
	 */
	private LinearLayout highAngleLayout,lowAngleLayout,sugarAngleLayout,pressureLayout,sugarLayout,oxygenLayout,tempLayout,bmiLayout;
	private RelativeLayout pressureBlock,secBlock,bmiBlock;
	private TextView redSquare,greenSquare;
	/**
	 * A value of -1 means no reading has been parsed yet. The index methods act only above 0, or
	 * above 35 for temperature, so -1 leaves the markers alone. pulseValue and bmiValue start at 0
	 * instead. Each field keeps its last parsed value across later replies.
	 */
	private double highPressureValue=-1,lowPressureValue=-1,sugarValue=-1,
				   oxygenValue=-1,tempValue=-1,pulseValue,bmiValue;
	/**
	 * A single chart view serves all five tabs. Each graph method gives it a new entity and axis
	 * range, replacing what the previous tab drew.
	 */
	private GraphicsView graphicsView;
	/**
	 * Created once in onCreate. Every request sent through it reports back to onPostHandle, keyed
	 * by the command code passed to sendRequest.
	 */
	private HttpRequester http;
	/**
	 * Per-tab copies of the latest reply. They are rebuilt on each reply and read only by the
	 * matching graph method.
	 */
	private List<HealthMonitorEntity> pressureList,sugarList,oxygenList,tempList,bmiList;

	/**
	 * s1 parses the server timestamp down to the second. s2 cuts that to a day string, which the
	 * graph methods use both as the x label and as the same-day key.
	 */
	private final SimpleDateFormat s1 = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm:ss"), s2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Reads the profile extras, binds every view and creates the five empty lists, then sends the
	 * pressure request, so pressure is the first tab filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_health_monitor);
		Intent intent = this.getIntent();
		picid = intent.getStringExtra("picid");
		cardNo = intent.getStringExtra("cardnum");
		name = intent.getStringExtra("name");
		nickname = intent.getStringExtra("nickname");
		// Height arrives under the extra key high. Every key here must match what the caller puts
		// into the intent.
		height = intent.getStringExtra("high");
		weight = intent.getStringExtra("weight");

		btnLeft = (RelativeLayout)findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		
		//标题
		title = (TextView)findViewById(R.id.text_title);
		title.setText("健康");
		title.setTextColor(getResources().getColor(R.color.color_new_family));

		headImg = (ImageView)findViewById(R.id.head_img);
		// An empty picid skips decoding and leaves the head image from the layout.
		if(!"".equals(picid)){
			Bitmap bitmap = base64ToBitmap(picid);
			if (bitmap != null) {
				// The compressed bitmap is wrapped in a WeakReference and read straight back to
				// set the image view.
				WeakReference<Bitmap> bmpCompress = new WeakReference<Bitmap>(
						BitmapUtils.compress(bitmap));
					headImg.setImageBitmap(bmpCompress.get());
			}
		}
		nicknameText = (TextView)findViewById(R.id.member_nickname);
		nicknameText.setText(nickname);
		nameTextview = (TextView)findViewById(R.id.member_name);
		nameTextview.setText(name);
		heightTextview = (TextView)findViewById(R.id.high_num);
		// A blank height shows a -- placeholder instead of an empty field. The weight below
		// follows the same rule.
		if(!"".equals(height)){
			heightTextview.setText(height);
		}else{
			heightTextview.setText("-- ");
		}
		weightTextview = (TextView)findViewById(R.id.weight_num);
		if(!"".equals(weight)){
			weightTextview.setText(weight);
		}else{
			weightTextview.setText("-- ");
		}

		// Each of the five tab layouts gets this activity as click listener. Its line image and
		// label are kept so that onClick can highlight the chosen tab and grey out the rest.
		pressureLayout = (LinearLayout)findViewById(R.id.pressure);
		pressureLayout.setOnClickListener(this);
		pressureLine = (ImageView)findViewById(R.id.img_pressure_line);
		pressureText = (TextView)findViewById(R.id.pressure_text);
		
		sugarLayout = (LinearLayout)findViewById(R.id.sugar);
		sugarLayout.setOnClickListener(this);
		sugarLine = (ImageView)findViewById(R.id.img_sugar_line);
		sugarText = (TextView)findViewById(R.id.btn_sugar_text);
		
		oxygenLayout = (LinearLayout)findViewById(R.id.oxygen);
		oxygenLayout.setOnClickListener(this);
		oxygenLine = (ImageView)findViewById(R.id.img_oxygen_line);
		oxygenText = (TextView)findViewById(R.id.oxygen_text);

		tempLayout = (LinearLayout)findViewById(R.id.temp);
		tempLayout.setOnClickListener(this);
		tempLine = (ImageView)findViewById(R.id.img_temp_line);
		tempText = (TextView)findViewById(R.id.temp_text);

		bmiLayout = (LinearLayout)findViewById(R.id.bmi);
		bmiLayout.setOnClickListener(this);
		bmiLine = (ImageView)findViewById(R.id.img_bmi_line);
		bmiText = (TextView)findViewById(R.id.btn_bmi_text);

		// lastMeasureText names the reading type and is set in onClick. lastMeasureTime is filled
		// by onPostHandle from the first entry's timestamp.
		lastMeasureText = (TextView)findViewById(R.id.pressure_last_measure);
		lastMeasureTime = (TextView)findViewById(R.id.last_measure_time);

		// There are three result blocks. pressureBlock is for pressure, secBlock is shared by
		// sugar, oxygen and temperature, and bmiBlock is for BMI. onClick shows one and hides the
		// other two.
		pressureBlock = (RelativeLayout)findViewById(R.id.three_index_one);
		secBlock = (RelativeLayout)findViewById(R.id.one_sugar_block);
		bmiBlock = (RelativeLayout)findViewById(R.id.bmi_block);
		highPressureUnit = (TextView)findViewById(R.id.high_pressure_unit);
		highPressureText = (TextView)findViewById(R.id.high_pressure_num);
		highPressureFormal = (TextView)findViewById(R.id.high_pressure_formal);
		lowPressureUnit = (TextView)findViewById(R.id.low_pressure_unit);
		lowPressureText = (TextView)findViewById(R.id.low_pressure_num);
		lowPressureFormal = (TextView)findViewById(R.id.low_pressure_formal);
		pulseUnit = (TextView)findViewById(R.id.pulse_unit);
		pulseText = (TextView)findViewById(R.id.pulse_num);
		pulseFormal = (TextView)findViewById(R.id.pulse_formal);
		// Pressure markers. Each angle image sits inside a layout whose weight, weighed against
		// its label's weight in pressureIndex, places it along the scale.
		lowAngle = (ImageView)findViewById(R.id.jiao_low);
		lowText = (TextView)findViewById(R.id.low_text);
		lowAngleLayout = (LinearLayout)findViewById(R.id.jiao_linear_low);
		highAngle = (ImageView)findViewById(R.id.jiao_high);
		highText = (TextView)findViewById(R.id.highvalue_text);
		highAngleLayout = (LinearLayout)findViewById(R.id.jiao_linear_high);

		// The shared scale marker and its layout. sugarIndex, oxygenIndex and tempIndex all use
		// them.
		sugarAngle = (ImageView)findViewById(R.id.sugar_angle);
		sugarValueText = (TextView)findViewById(R.id.sugar_num);
		sugarFormal = (TextView)findViewById(R.id.sugar_formal);
		sugarUnit = (TextView)findViewById(R.id.sugar_unit);
		secText = (TextView)findViewById(R.id.sugar_text);
		sugarAngleIndex = (ImageView)findViewById(R.id.jiao_sugar);
		sugarTianText = (TextView)findViewById(R.id.sugar_low_text);
		sugarAngleLayout = (LinearLayout)findViewById(R.id.jiao_linear_sugar);

		// Fields of the BMI block. heightText and weightText get the profile values on a BMI tab
		// click, and bmiValueText gets the reply.
		heightText = (TextView)findViewById(R.id.shengao_num);
		weightText = (TextView)findViewById(R.id.tizhong_num);
		weightFormal = (TextView)findViewById(R.id.weight_formal);
		bmiValueText = (TextView)findViewById(R.id.bmi_num);

		//折现图
		graphName = (TextView)findViewById(R.id.graph_name);
		// Legend squares and labels. onClick renames them for pressure, sugar and oxygen, and
		// hides them for temperature and BMI.
		redSquare = (TextView)findViewById(R.id.red_square);
		greenSquare = (TextView)findViewById(R.id.green_square);
		redText = (TextView)findViewById(R.id.red_text);
		greenText = (TextView)findViewById(R.id.green_text);
		graphicsView = (GraphicsView)findViewById(R.id.monitor_graphcisview);
		
		// The lists are created before the first request so that onPostHandle can clear and refill
		// them.
		pressureList = new ArrayList<HealthMonitorEntity>();
		sugarList = new ArrayList<HealthMonitorEntity>();
		oxygenList = new ArrayList<HealthMonitorEntity>();
		tempList = new ArrayList<HealthMonitorEntity>();
		bmiList = new ArrayList<HealthMonitorEntity>();
		
		// The loading dialog is shown only if it exists and is not already up. onPostHandle
		// dismisses it when any reply arrives.
		if(mPopupDialog!=null&&!mPopupDialog.isShowing()){
			mPopupDialog.show();
		}
		// The requester routes each reply back to onPostHandle on this activity.
		http = new HttpRequester(this, mHandler, this);
		Map<String, String> map = new HashMap<String, String>();
		// Command 106 with health_std_type 1 loads pressure, the same pair that the pressure tab
		// sends.
		map.put("card_no", cardNo);
		//1表示血压健康检测项
		map.put("health_std_type", "1");
		http.sendRequest(106, map, true);
		
		// Records an event under the key given here, once for each creation of this screen.
		EventRecorder.getInstance().record(HealthMonitorActivity.this, "jiajjyl");
	}
	
	/**
	 * Every tab branch follows the same order. It shows the dialog, sends its command and type,
	 * then restyles tabs and blocks at once, before data returns. The readings and chart change
	 * later in onPostHandle.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			finish();
			break;
		// Clicking the pressure tab again refetches from the server rather than reusing
		// pressureList.
		case R.id.pressure:  
			if(mPopupDialog!=null&&!mPopupDialog.isShowing()){
				mPopupDialog.show();
			}
			// Each branch builds its own map with card_no and the tab's health_std_type.
			Map<String, String> map = new HashMap<String, String>();
			map.put("card_no", cardNo);
			map.put("health_std_type", "1");
			http.sendRequest(106, map, true);
			
			pressureLine.setVisibility(View.VISIBLE);
			sugarLine.setVisibility(View.GONE);
			oxygenLine.setVisibility(View.GONE);
			tempLine.setVisibility(View.GONE);
			bmiLine.setVisibility(View.GONE);
			pressureText.setTextColor(getResources().getColor(R.color.black));
			sugarText.setTextColor(getResources().getColor(R.color.my_gray));
			oxygenText.setTextColor(getResources().getColor(R.color.my_gray));
			tempText.setTextColor(getResources().getColor(R.color.my_gray));
			bmiText.setTextColor(getResources().getColor(R.color.my_gray));
			lastMeasureText.setText("最近一次血压测量结果");
			pressureBlock.setVisibility(View.VISIBLE);
			secBlock.setVisibility(View.GONE);
			bmiBlock.setVisibility(View.GONE);
			redSquare.setVisibility(View.VISIBLE);
			greenSquare.setVisibility(View.VISIBLE);
			redText.setVisibility(View.VISIBLE);
			greenText.setVisibility(View.VISIBLE);
			graphName.setText("血压曲线图");
			redText.setText("高压");
			greenText.setText("低压");
			
			break;
		case R.id.sugar:
			if(mPopupDialog!=null&&!mPopupDialog.isShowing()){
				mPopupDialog.show();
			}
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("card_no", cardNo);
			// Sugar is command 107 with type 3. The type codes do not follow tab order: oxygen is
			// 2, temperature 5 and BMI 4. Keep each command and type pair together as written.
			map2.put("health_std_type", "3");
			http.sendRequest(107, map2, true);
			
			// secText labels the shared block, because sugar, oxygen and temperature all draw into
			// secBlock.
			secText.setText("血糖");
			pressureLine.setVisibility(View.GONE);
			sugarLine.setVisibility(View.VISIBLE);
			oxygenLine.setVisibility(View.GONE);
			tempLine.setVisibility(View.GONE);
			bmiLine.setVisibility(View.GONE);
			pressureText.setTextColor(getResources().getColor(R.color.my_gray));
			sugarText.setTextColor(getResources().getColor(R.color.black));
			oxygenText.setTextColor(getResources().getColor(R.color.my_gray));
			tempText.setTextColor(getResources().getColor(R.color.my_gray));
			bmiText.setTextColor(getResources().getColor(R.color.my_gray));
			lastMeasureText.setText("最近一次血糖测量结果"); 
			pressureBlock.setVisibility(View.GONE);
			secBlock.setVisibility(View.VISIBLE);
			bmiBlock.setVisibility(View.GONE);
			graphName.setText("血糖曲线图");
			redSquare.setVisibility(View.VISIBLE);
			greenSquare.setVisibility(View.VISIBLE);
			redText.setVisibility(View.VISIBLE);
			greenText.setVisibility(View.VISIBLE);
			redText.setText("高血糖");
			greenText.setText("低血糖");
			break;
		// Oxygen, command 108 with type 2, reuses the sugar block and the two-entry legend with
		// oxygen labels.
		case R.id.oxygen:
			if(mPopupDialog!=null&&!mPopupDialog.isShowing()){
				mPopupDialog.show();
			}
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("card_no", cardNo);
			map3.put("health_std_type", "2");
			http.sendRequest(108, map3, true);
			
			secText.setText("血氧");
			pressureLine.setVisibility(View.GONE);
			sugarLine.setVisibility(View.GONE);
			oxygenLine.setVisibility(View.VISIBLE);
			tempLine.setVisibility(View.GONE);
			bmiLine.setVisibility(View.GONE);
			pressureText.setTextColor(getResources().getColor(R.color.my_gray));
			sugarText.setTextColor(getResources().getColor(R.color.my_gray));
			oxygenText.setTextColor(getResources().getColor(R.color.black));
			tempText.setTextColor(getResources().getColor(R.color.my_gray));
			bmiText.setTextColor(getResources().getColor(R.color.my_gray));
			lastMeasureText.setText("最近一次血氧测量结果"); 
			pressureBlock.setVisibility(View.GONE);
			secBlock.setVisibility(View.VISIBLE);
			bmiBlock.setVisibility(View.GONE);
			graphName.setText("血氧曲线图");
			redSquare.setVisibility(View.VISIBLE);
			greenSquare.setVisibility(View.VISIBLE);
			redText.setVisibility(View.VISIBLE);
			greenText.setVisibility(View.VISIBLE);
			redText.setText("高血氧");
			greenText.setText("低血氧");
			break;
		// Temperature, command 109 with type 5, also uses secBlock, but its chart has no
		// two-series legend.
		case R.id.temp:
			if(mPopupDialog!=null&&!mPopupDialog.isShowing()){
				mPopupDialog.show();
			}
			Map<String, String> map4 = new HashMap<String, String>();
			map4.put("card_no", cardNo);
			map4.put("health_std_type", "5");
			http.sendRequest(109, map4, true);
			
			secText.setText("体温");
			pressureLine.setVisibility(View.GONE);
			sugarLine.setVisibility(View.GONE);
			oxygenLine.setVisibility(View.GONE);
			tempLine.setVisibility(View.VISIBLE);
			bmiLine.setVisibility(View.GONE);
			pressureText.setTextColor(getResources().getColor(R.color.my_gray));
			sugarText.setTextColor(getResources().getColor(R.color.my_gray));
			oxygenText.setTextColor(getResources().getColor(R.color.my_gray));
			tempText.setTextColor(getResources().getColor(R.color.black));
			bmiText.setTextColor(getResources().getColor(R.color.my_gray));
			lastMeasureText.setText("最近一次体温测量结果"); 
			pressureBlock.setVisibility(View.GONE);
			secBlock.setVisibility(View.VISIBLE);
			bmiBlock.setVisibility(View.GONE);
			graphName.setText("体温曲线图");
			// INVISIBLE, unlike GONE, keeps the legend's space in the layout, so the chart below
			// does not shift between tabs.
			redSquare.setVisibility(View.INVISIBLE);
			greenSquare.setVisibility(View.INVISIBLE);
			redText.setVisibility(View.INVISIBLE);
			greenText.setVisibility(View.INVISIBLE);
			break;
		// BMI, command 111 with type 4, switches to the dedicated bmiBlock.
		case R.id.bmi:
			if(mPopupDialog!=null&&!mPopupDialog.isShowing()){
				mPopupDialog.show();
			}
			Map<String, String> map5 = new HashMap<String, String>();
			map5.put("card_no", cardNo);
			map5.put("health_std_type", "4");
			http.sendRequest(111, map5, true);
			
			// Height and weight in the BMI block come from the intent extras, not from the BMI
			// reply.
			heightText.setText(height);
			weightText.setText(weight);
			pressureLine.setVisibility(View.GONE);
			sugarLine.setVisibility(View.GONE);
			oxygenLine.setVisibility(View.GONE);
			tempLine.setVisibility(View.GONE);
			bmiLine.setVisibility(View.VISIBLE);
			pressureText.setTextColor(getResources().getColor(R.color.my_gray));
			sugarText.setTextColor(getResources().getColor(R.color.my_gray));
			oxygenText.setTextColor(getResources().getColor(R.color.my_gray));
			tempText.setTextColor(getResources().getColor(R.color.my_gray));
			bmiText.setTextColor(getResources().getColor(R.color.black));
			lastMeasureText.setText("最近一次BMI测量结果"); 
			pressureBlock.setVisibility(View.GONE);
			secBlock.setVisibility(View.GONE);
			bmiBlock.setVisibility(View.VISIBLE);
			graphName.setText("BMI曲线图");
			redSquare.setVisibility(View.INVISIBLE);
			greenSquare.setVisibility(View.INVISIBLE);
			redText.setVisibility(View.INVISIBLE);
			greenText.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Dismisses the dialog for every reply, whether it succeeded or not. A failure is only logged,
	 * so the screen keeps whatever the last successful reply showed.
	 */
	@Override
	protected void onPostHandle(int command, Object entity, boolean success,
			int error) {
		// The base handler runs first, before the dialog is dismissed and before any case below.
		super.onPostHandle(command, entity, success, error);
		if (mPopupDialog != null && mPopupDialog.isShowing())
			mPopupDialog.dismiss();
		if (!success) {
			LogUtil.e("error=======", "网络返回错误");
		} else {
			// The command code picks the tab. Each case casts the entity to ListMonitor, copies
			// into fresh entities only the fields its graph reads, and uses entry 0 for the
			// latest-reading summary.
			switch (command) {
			case 106:
				ListMonitor listMonitor = (ListMonitor)entity;
				// Clearing first keeps entries from an earlier reply for the same tab out of the
				// new chart.
				if(pressureList!=null)
					pressureList.clear();
				// A null list goes to the else branch. An empty non-null list runs the loop zero
				// times and still calls pressureIndex, which then reuses the value fields from the
				// previous reply.
				if(listMonitor.getHealthInfos()!=null){
					List<HealthMonitorEntity> list = listMonitor.getHealthInfos();
					for(int i=0;i<list.size();i++){
						HealthMonitorEntity pressureEntity = new HealthMonitorEntity();
						HealthMonitorEntity healthEntity2 = list.get(i);
						// Only sys, dia and the timestamp are copied, because the bounds and units
						// are read from the raw entry just below.
						pressureEntity.setSys(healthEntity2.getSys());
						pressureEntity.setDia(healthEntity2.getDia());
						pressureEntity.setDetect_stmp(healthEntity2.getDetect_stmp());
						pressureList.add(pressureEntity);
						// Only the first entry drives the summary, so the order of the server's
						// list decides which reading counts as latest.
						if(i==0){
							lastMeasureTime.setText("  "+healthEntity2.getDetect_stmp());
							highPressureUnit.setText(healthEntity2.getUnit());
							lowPressureUnit.setText(healthEntity2.getUnit());
							// An empty sys leaves highPressureValue at its previous value, or -1
							// if none was ever parsed, while the text still shows the empty
							// string.
							if(!"".equals(healthEntity2.getSys()))
								highPressureValue = Double.parseDouble(healthEntity2.getSys());
							highPressureText.setText(healthEntity2.getSys());

							// A value strictly between down and top is normal in blue. Below down
							// is low in orange, and above top is high in orange. A value equal to
							// either bound matches no branch and keeps its previous color and
							// label. For example, sys 135 with bounds 90 and 140 gives normal.
							if(!"".equals(healthEntity2.getSys_down())&&!"".equals(healthEntity2.getSys_top())){
								if(Double.parseDouble(healthEntity2.getSys_down())<highPressureValue&&highPressureValue<Double.parseDouble(healthEntity2.getSys_top())){
									highPressureText.setTextColor(getResources().getColor(R.color.my_blue));
									highPressureFormal.setText("正常");
									highPressureFormal.setTextColor(getResources().getColor(R.color.my_blue));
								}else if(Double.parseDouble(healthEntity2.getSys_down())>highPressureValue){
									highPressureText.setTextColor(getResources().getColor(R.color.orange));
									highPressureFormal.setText("偏低");
									highPressureFormal.setTextColor(getResources().getColor(R.color.orange));
								}else if(highPressureValue>Double.parseDouble(healthEntity2.getSys_top())){
									highPressureText.setTextColor(getResources().getColor(R.color.orange));
									highPressureFormal.setText("偏高");
									highPressureFormal.setTextColor(getResources().getColor(R.color.orange));
								}
							}
							// Diastolic uses the same three-way test against its own dia bounds,
							// and writes to the low-pressure text and label.
							if(!"".equals(healthEntity2.getDia()))
								lowPressureValue = Double.parseDouble(healthEntity2.getDia());
							lowPressureText.setText(healthEntity2.getDia());
							if(!"".equals(healthEntity2.getDia_down())&&!"".equals(healthEntity2.getDia_top())){
								if(Double.parseDouble(healthEntity2.getDia_down())<lowPressureValue&&lowPressureValue<Double.parseDouble(healthEntity2.getDia_top())){
									lowPressureText.setTextColor(getResources().getColor(R.color.my_blue));
									lowPressureFormal.setText("正常");
									lowPressureFormal.setTextColor(getResources().getColor(R.color.my_blue));
								}else if(Double.parseDouble(healthEntity2.getDia_down())>lowPressureValue){
									lowPressureText.setTextColor(getResources().getColor(R.color.orange));
									lowPressureFormal.setText("偏低");
									lowPressureFormal.setTextColor(getResources().getColor(R.color.orange));
								}else if(lowPressureValue>Double.parseDouble(healthEntity2.getDia_top())){
									lowPressureText.setTextColor(getResources().getColor(R.color.orange));
									lowPressureFormal.setText("偏高");
									lowPressureFormal.setTextColor(getResources().getColor(R.color.orange));
								}
							}
							
							// Pulse is parsed into pulseValue, but its verdict comes from the
							// server's abnormal flag rather than from bounds.
							if(!"".equals(healthEntity2.getXypr()))
								pulseValue = Double.parseDouble(healthEntity2.getXypr());
							pulseText.setText(healthEntity2.getXypr());
							pulseUnit.setText(healthEntity2.getUnit_xypr());
							
							// A flag of 0 is normal in blue and 1 is abnormal in orange. Any other
							// flag value leaves the previous styling.
							if("0".equals(healthEntity2.getIs_abnormal_xypr())){
								pulseText.setTextColor(getResources().getColor(R.color.my_blue));
								pulseFormal.setText("正常");
								pulseFormal.setTextColor(getResources().getColor(R.color.my_blue));
							}
							if("1".equals(healthEntity2.getIs_abnormal_xypr())){
								pulseText.setTextColor(getResources().getColor(R.color.orange));
								pulseFormal.setText("异常");
								pulseFormal.setTextColor(getResources().getColor(R.color.orange));
							}
						}
					}
					// Both calls run only when the server sent a list; pressureGraph then parses
					// the sys and dia of every entry that has both.
					pressureIndex();
					pressureGraph();
				}else{
					// With no list, the tab gets a fresh empty list and the chart is cleared, and
					// a toast reports the empty reply. The summary texts are not reset in this
					// case.
					pressureList = new ArrayList<HealthMonitorEntity>();
					pressureGraph();
					Toast.makeText(this, "服务器返回为空", Toast.LENGTH_LONG).show();
				}
				break;
			case 107:
				// Sugar entries keep glu, its glu2 bounds and the timestamp.
				ListMonitor listMonitor2 = (ListMonitor)entity;
				if(sugarList!=null)
					sugarList.clear();
				// The three shared texts are blanked first, because oxygen or temperature may have
				// written them last. A reply with no entries therefore leaves them empty.
				sugarUnit.setText("");
				sugarValueText.setText("");
				sugarFormal.setText("");
				if(listMonitor2.getHealthInfos()!=null){
					List<HealthMonitorEntity> list = listMonitor2.getHealthInfos();
					for(int i=0;i<list.size();i++){
						HealthMonitorEntity sugarEntity = new HealthMonitorEntity();
						HealthMonitorEntity healthEntity2 = list.get(i);
						sugarEntity.setGlu2_down(healthEntity2.getGlu2_down());
						sugarEntity.setGlu2_top(healthEntity2.getGlu2_top());
						sugarEntity.setDetect_stmp(healthEntity2.getDetect_stmp());
						sugarEntity.setGlu(healthEntity2.getGlu());
						sugarList.add(sugarEntity);
						if(i==0){
							sugarUnit.setText(healthEntity2.getUnit());
							// The timestamp for sugar, oxygen and temperature gets one leading
							// space, while pressure gets two.
							lastMeasureTime.setText(" "+healthEntity2.getDetect_stmp());
							if(!"".equals(healthEntity2.getGlu()))
								sugarValue = Double.parseDouble(healthEntity2.getGlu());
							sugarValueText.setText(healthEntity2.getGlu());
							
							// Same three-way verdict as pressure, using glu2_down and glu2_top. A
							// value equal to a bound keeps the previous styling.
							if(!"".equals(healthEntity2.getGlu2_down())&&!"".equals(healthEntity2.getGlu2_top())){
								if(Double.parseDouble(healthEntity2.getGlu2_down())<sugarValue&&sugarValue<Double.parseDouble(healthEntity2.getGlu2_top())){
									sugarValueText.setTextColor(getResources().getColor(R.color.my_blue));
									sugarFormal.setText("正常");
									sugarFormal.setTextColor(getResources().getColor(R.color.my_blue));
								}else if(Double.parseDouble(healthEntity2.getGlu2_down())>sugarValue){
									sugarValueText.setTextColor(getResources().getColor(R.color.orange));
									sugarFormal.setText("偏低");
									sugarFormal.setTextColor(getResources().getColor(R.color.orange));
								}else if(sugarValue>Double.parseDouble(healthEntity2.getGlu2_top())){
									sugarValueText.setTextColor(getResources().getColor(R.color.orange));
									sugarFormal.setText("偏高");
									sugarFormal.setTextColor(getResources().getColor(R.color.orange));
								}
							}
						}
					}
					// The marker is placed before the chart is drawn. Both use the sugarValue just
					// parsed, or the previous value if glu was empty.
					sugarIndex();
					sugarGraph();
				}else{
					sugarList = new ArrayList<HealthMonitorEntity>();
					sugarGraph();
					Toast.makeText(this, "服务器返回为空", Toast.LENGTH_LONG).show();
				}
				break;
			case 108:
				ListMonitor listMonitor3 = (ListMonitor)entity;
				if(oxygenList!=null)
					oxygenList.clear();
				// Oxygen writes into the sugar block's widgets, so the same blanking is needed.
				sugarUnit.setText("");
				sugarValueText.setText("");
				sugarFormal.setText("");
				if(listMonitor3.getHealthInfos()!=null){
					List<HealthMonitorEntity> list = listMonitor3.getHealthInfos();
					for(int i=0;i<list.size();i++){
						HealthMonitorEntity oxygenEntity = new HealthMonitorEntity();
						HealthMonitorEntity healthEntity2 = list.get(i);
						// Oxygen entries keep spo, its bounds and the timestamp.
						oxygenEntity.setSpo(healthEntity2.getSpo());
						oxygenEntity.setSpo_top(healthEntity2.getSpo_top());
						oxygenEntity.setSpo_down(healthEntity2.getSpo_down());
						oxygenEntity.setDetect_stmp(healthEntity2.getDetect_stmp());
						oxygenList.add(oxygenEntity);
						if(i==0){
							// The unit and reading go into the shared sugar texts, and the verdict
							// below goes into sugarFormal.
							sugarUnit.setText(healthEntity2.getUnit());
							lastMeasureTime.setText(" "+healthEntity2.getDetect_stmp());
							if(!"".equals(healthEntity2.getSpo()))
								oxygenValue = Double.parseDouble(healthEntity2.getSpo());
							sugarValueText.setText(healthEntity2.getSpo());
							if(!"".equals(healthEntity2.getSpo_down())&&!"".equals(healthEntity2.getSpo_top())){
								if(Double.parseDouble(healthEntity2.getSpo_down())<oxygenValue&&oxygenValue<Double.parseDouble(healthEntity2.getSpo_top())){
									sugarValueText.setTextColor(getResources().getColor(R.color.my_blue));
									sugarFormal.setText("正常");
									sugarFormal.setTextColor(getResources().getColor(R.color.my_blue));
								}else if(Double.parseDouble(healthEntity2.getSpo_down())>oxygenValue){
									sugarValueText.setTextColor(getResources().getColor(R.color.orange));
									sugarFormal.setText("偏低");
									sugarFormal.setTextColor(getResources().getColor(R.color.orange));
								}else if(oxygenValue>Double.parseDouble(healthEntity2.getSpo_top())){
									sugarValueText.setTextColor(getResources().getColor(R.color.orange));
									sugarFormal.setText("偏高");
									sugarFormal.setTextColor(getResources().getColor(R.color.orange));
								}
							}
							
						}
					}
					// oxygenIndex uses the shared marker, and oxygenGraph draws on the 60 to 120
					// axis.
					oxygenIndex();
					oxygenGraph();
				}else{
					oxygenList = new ArrayList<HealthMonitorEntity>();
					oxygenGraph();
					Toast.makeText(this, "服务器返回为空", Toast.LENGTH_LONG).show();
				}
				break;
			case 109:
				ListMonitor listMonitor4 = (ListMonitor)entity;
				if(tempList!=null)
					tempList.clear();
				// Temperature shares the same block and needs the same blanking of the shared
				// texts.
				sugarUnit.setText("");
				sugarValueText.setText("");
				sugarFormal.setText("");
				if(listMonitor4.getHealthInfos()!=null){
					List<HealthMonitorEntity> list = listMonitor4.getHealthInfos();
					for(int i=0;i<list.size();i++){
						HealthMonitorEntity tempEntity = new HealthMonitorEntity();
						HealthMonitorEntity healthEntity2 = list.get(i);
						// Temperature entries keep only the temperature and the timestamp.
						tempEntity.setTemp(healthEntity2.getTemp());
						tempEntity.setDetect_stmp(healthEntity2.getDetect_stmp());
						tempList.add(tempEntity);
						if(i==0){
							sugarUnit.setText(healthEntity2.getUnit());
							lastMeasureTime.setText(" "+healthEntity2.getDetect_stmp());
							if(!"".equals(healthEntity2.getTemp()))
								tempValue = Double.parseDouble(healthEntity2.getTemp());
							sugarValueText.setText(healthEntity2.getTemp());
							
							if(!"".equals(healthEntity2.getTemp_down())&&!"".equals(healthEntity2.getTemp_top())){
								// The bounds test is the same, written with top on the left. A
								// value exactly equal to a bound leaves the previous styling.
								if(Double.parseDouble(healthEntity2.getTemp_down())<tempValue&&Double.parseDouble(healthEntity2.getTemp_top())>tempValue){
									sugarValueText.setTextColor(getResources().getColor(R.color.my_blue));
									sugarFormal.setText("正常");
									sugarFormal.setTextColor(getResources().getColor(R.color.my_blue));
								}else if(Double.parseDouble(healthEntity2.getTemp_down())>tempValue){
									sugarValueText.setTextColor(getResources().getColor(R.color.orange));
									sugarFormal.setText("偏低");
									sugarFormal.setTextColor(getResources().getColor(R.color.orange));
								}else if(Double.parseDouble(healthEntity2.getTemp_top())<tempValue){
									sugarValueText.setTextColor(getResources().getColor(R.color.orange));
									sugarFormal.setText("偏高");
									sugarFormal.setTextColor(getResources().getColor(R.color.orange));
								}
							}
						}
					}
					// Here the chart is drawn before the marker is placed. The two touch different
					// views, so the order does not change what is shown.
					tempGraph();
					tempIndex();
				}else{
					tempList = new ArrayList<HealthMonitorEntity>();
					tempGraph();
					Toast.makeText(this, "服务器返回为空", Toast.LENGTH_LONG).show();
				}
				break;
			case 111:
				// BMI does not blank its texts first. With an empty list, the previous BMI value
				// and verdict stay on screen.
				ListMonitor listMonitor5 = (ListMonitor)entity;
				if(bmiList!=null)
					bmiList.clear();
				if(listMonitor5.getHealthInfos()!=null){
					List<HealthMonitorEntity> list = listMonitor5.getHealthInfos();
					for(int i=0;i<list.size();i++){
						HealthMonitorEntity bmiEntity = new HealthMonitorEntity();
						HealthMonitorEntity healthEntity2 = list.get(i);
						bmiEntity.setBmi(healthEntity2.getBmi());
						bmiEntity.setDetect_stmp(healthEntity2.getDetect_stmp());
						bmiList.add(bmiEntity);
						if(i==0){
							// The text is set before parsing. An empty bmi keeps bmiValue from the
							// last reply, or 0 if there was none.
							bmiValueText.setText(healthEntity2.getBmi());
							if(!"".equals(healthEntity2.getBmi()))
								bmiValue = Double.parseDouble(healthEntity2.getBmi());
							if(!"".equals(healthEntity2.getBmi_down())&&!"".equals(healthEntity2.getBmi_top())){
								// The BMI verdict also colors weightText, the weight shown in the
								// BMI block, to match bmiValueText.
								if(Double.parseDouble(healthEntity2.getBmi_down())<bmiValue&&Double.parseDouble(healthEntity2.getBmi_top())>bmiValue){
									bmiValueText.setTextColor(getResources().getColor(R.color.my_blue));
									weightFormal.setText("正常");
									weightFormal.setTextColor(getResources().getColor(R.color.my_blue));
									weightText.setTextColor(getResources().getColor(R.color.my_blue));
								}else if(Double.parseDouble(healthEntity2.getBmi_down())>bmiValue){
									bmiValueText.setTextColor(getResources().getColor(R.color.orange));
									weightFormal.setText("偏低");
									weightFormal.setTextColor(getResources().getColor(R.color.orange));
									weightText.setTextColor(getResources().getColor(R.color.orange));
								}else if(Double.parseDouble(healthEntity2.getBmi_top())<bmiValue){
									bmiValueText.setTextColor(getResources().getColor(R.color.orange));
									weightFormal.setText("偏高");
									weightFormal.setTextColor(getResources().getColor(R.color.orange));
									weightText.setTextColor(getResources().getColor(R.color.orange));
								}
							}
						}
					}
					// BMI has no marker method, so only the chart is redrawn.
					bmiGraph();
				}else{
					bmiList = new ArrayList<HealthMonitorEntity>();
					bmiGraph();
					Toast.makeText(this, "服务器返回为空", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}

	}
	
	/**
	 * Places the low and high markers on a 0 to 180 scale. The marker layout gets the whole-number
	 * reading as its weight and the label gets 180 minus that. For example, dia 80 gives label 100
	 * and marker 80. Only open ranges count, so 30, 60, 90, 120 and 150 exactly, 180 and up, or 0
	 * and below leave the earlier layout in place.
	 */
	private void pressureIndex(){
		if(0<lowPressureValue&&lowPressureValue<30){
			lowAngle.setBackgroundResource(R.drawable.ico_health_green);
			// Each branch builds new MATCH_PARENT params rather than editing the existing ones, so
			// any other params on these views are replaced.
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// The cast truncates, so 85.9 counts as 85. The two weights always add up to 180.
			layout.weight = 180-(int)lowPressureValue;
			lowText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)lowPressureValue;
			lowAngleLayout.setLayoutParams(layout2);
		}else if(30<lowPressureValue&&lowPressureValue<60){
			lowAngle.setBackgroundResource(R.drawable.ico_health_green);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)lowPressureValue;
			lowText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)lowPressureValue;
			lowAngleLayout.setLayoutParams(layout2);
		}else if(60<lowPressureValue&&lowPressureValue<90){
			lowAngle.setBackgroundResource(R.drawable.ico_health_green);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)lowPressureValue;
			lowText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)lowPressureValue;
			lowAngleLayout.setLayoutParams(layout2);
		}else if(90<lowPressureValue&&lowPressureValue<120){
			lowAngle.setBackgroundResource(R.drawable.ico_health_green);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)lowPressureValue;
			lowText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)lowPressureValue;
			lowAngleLayout.setLayoutParams(layout2);
		}else if(120<lowPressureValue&&lowPressureValue<150){
			lowAngle.setBackgroundResource(R.drawable.ico_health_green);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)lowPressureValue;
			lowText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)lowPressureValue;
			lowAngleLayout.setLayoutParams(layout2);
		}else if(150<lowPressureValue&&lowPressureValue<180){
			lowAngle.setBackgroundResource(R.drawable.ico_health_green);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)lowPressureValue;
			lowText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)lowPressureValue;
			lowAngleLayout.setLayoutParams(layout2);
		}
		
		// The high marker uses the red icon and the same 0 to 180 weights as the low marker. For
		// example, sys 135 gives label 45 and marker 135.
		if(0<highPressureValue&&highPressureValue<30){
			highAngle.setBackgroundResource(R.drawable.ico_health_red);
			LayoutParams layout3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout3.weight = 180-(int)highPressureValue;
			highText.setLayoutParams(layout3);
			LayoutParams layout4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout4.weight = (int)highPressureValue;
			highAngleLayout.setLayoutParams(layout4);
		}else if(30<highPressureValue&&highPressureValue<60){
			highAngle.setBackgroundResource(R.drawable.ico_health_red);
			LayoutParams layout3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout3.weight = 180-(int)highPressureValue;
			highText.setLayoutParams(layout3);
			LayoutParams layout4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout4.weight = (int)highPressureValue;
			highAngleLayout.setLayoutParams(layout4);
		}else if(60<highPressureValue&&highPressureValue<90){
			highAngle.setBackgroundResource(R.drawable.ico_health_red);
			LayoutParams layout3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout3.weight = 180-(int)highPressureValue;
			highText.setLayoutParams(layout3);
			LayoutParams layout4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout4.weight = (int)highPressureValue;
			highAngleLayout.setLayoutParams(layout4);
		}else if(90<highPressureValue&&highPressureValue<120){
			highAngle.setBackgroundResource(R.drawable.ico_health_red);
			LayoutParams layout3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout3.weight = 180-(int)highPressureValue;
			highText.setLayoutParams(layout3);
			LayoutParams layout4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout4.weight = (int)highPressureValue;
			highAngleLayout.setLayoutParams(layout4);
		}else if(120<highPressureValue&&highPressureValue<150){
			highAngle.setBackgroundResource(R.drawable.ico_health_red);
			LayoutParams layout3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout3.weight = 180-(int)highPressureValue;
			highText.setLayoutParams(layout3);
			LayoutParams layout4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout4.weight = (int)highPressureValue;
			highAngleLayout.setLayoutParams(layout4);
		}else if(150<highPressureValue&&highPressureValue<180){
			highAngle.setBackgroundResource(R.drawable.ico_health_red);
			LayoutParams layout3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout3.weight = 180-(int)highPressureValue;
			highText.setLayoutParams(layout3);
			LayoutParams layout4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout4.weight = (int)highPressureValue;
			highAngleLayout.setLayoutParams(layout4);
		}
	}
	
	/**
	 * Builds the two-series pressure curve (sys high, dia low) on a 0 to 200 axis. Entries with
	 * an empty sys or dia are left out of the curve.
	 */
	private void pressureGraph(){
		// A fresh entity is built on each call, so earlier chart data is replaced, not merged.
		GraphicsEntity entity = new GraphicsEntity(this);
		List<LinearDataEntity> list_datas = new ArrayList<LinearDataEntity>();
		for (int i=0;i<pressureList.size();i++) {
			if("".equals(pressureList.get(i).getSys())||"".equals(pressureList.get(i).getDia()))
				continue;
			LinearDataEntity data = new LinearDataEntity();
			// The high series carries sys and the low series dia, matching the high and low legend
			// labels that onClick sets for pressure.
			data.setHeighValue(Double.parseDouble(pressureList.get(i).getSys()));
			data.setLowValue(Double.parseDouble(pressureList.get(i).getDia()));
			  // On a ParseException the stack trace is printed and the entry continues without its
			  // date being set here.
			  String dateIn = pressureList.get(i).getDetect_stmp();
			  try {
			   Date date_time = s1.parse(dateIn);
			   data.setDate(s2.format(date_time));
			  } catch (ParseException e) {
			   e.printStackTrace();
			  }
			  
			  //防止重复添加同一天的数据
			  boolean isExist = false;
			  // A linear scan compares day strings, and the first entry for a day in list order is
			  // kept. Readings at 08:00 and 20:00 of one day leave only whichever is listed first.
			  for(int j=0;j<list_datas.size();j++){
			   if(list_datas.get(j).getDate().equals(data.getDate())){
			    isExist = true;
			    break;
			   }
			  }
			  if(!isExist)
			  list_datas.add(data);	
		}
		entity.setLinearData(list_datas);
		
		// The axis is fixed after the data is set. The view also gets its scroll container again
		// on every call.
		graphicsView.setMaxValue(200);
		graphicsView.setMinValue(0);
		graphicsView.setGraphicsEntity(entity);
		graphicsView.setScrollView((HorizontalScrollView) findViewById(R.id.elec_scroll));
		
		
	}
	
	/**
	 * Moves the shared marker on a 0 to 30 scale in six open ranges of 5. The label gets 30 minus
	 * the whole reading, and the marker gets the whole reading. For example, glu 6.8 truncates to
	 * 6, giving weights 24 and 6. A reading of 5, 10, 15, 20 or 25 exactly, 30 and up, or 0 and
	 * below changes nothing. Readings between 0 and 1 get marker weight 0.
	 */
	private void sugarIndex(){
		if(0<sugarValue&&sugarValue<5){
			// Both the outer angle image and the marker inside the layout get the orange icon.
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 30-(int)sugarValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)sugarValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(5<sugarValue&&sugarValue<10){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 30-(int)sugarValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)sugarValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(10<sugarValue&&sugarValue<15){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 30-(int)sugarValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)sugarValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(15<sugarValue&&sugarValue<20){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 30-(int)sugarValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)sugarValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(20<sugarValue&&sugarValue<25){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 30-(int)sugarValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)sugarValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(25<sugarValue&&sugarValue<30){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 30-(int)sugarValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)sugarValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}
	}
	
	/**
	 * Single-series sugar curve on a 0 to 40 axis. The value goes in the high series and the low
	 * series is set to -1. Entries with an empty glu are left out.
	 */
	private void sugarGraph(){
		GraphicsEntity entity = new GraphicsEntity(this);
		List<LinearDataEntity> list_datas = new ArrayList<LinearDataEntity>();
		for (int i=0;i<sugarList.size();i++) {
			if("".equals(sugarList.get(i).getGlu()))
				continue;
			LinearDataEntity data = new LinearDataEntity();
			// Sugar fills the high series, the opposite of oxygen, which fills the low one.
			data.setHeighValue(Double.parseDouble(sugarList.get(i).getGlu()));
			data.setLowValue(-1);
			  String dateIn = sugarList.get(i).getDetect_stmp();
			  try {
			   Date date_time = s1.parse(dateIn);
			   data.setDate(s2.format(date_time));
			  } catch (ParseException e) {
			   e.printStackTrace();
			  }
			  
			  //防止重复添加同一天的数据
			  boolean isExist = false;
			  // Same first-entry-per-day rule as the pressure curve.
			  for(int j=0;j<list_datas.size();j++){
			   if(list_datas.get(j).getDate().equals(data.getDate())){
			    isExist = true;
			    break;
			   }
			  }
			  if(!isExist)
			  list_datas.add(data);	
		}
		entity.setLinearData(list_datas);
		
		graphicsView.setMaxValue(40);
		graphicsView.setMinValue(0);
		graphicsView.setGraphicsEntity(entity);
		graphicsView.setScrollView((HorizontalScrollView) findViewById(R.id.elec_scroll));
	}
	
	/**
	 * Moves the shared sugar marker on the same 0 to 180 scale that pressureIndex uses, with
	 * orange icons. For example, spo 97 gives label weight 83 and marker weight 97. A reading of
	 * exactly 90 or 120, 180 and up, or 0 and below leaves the marker where an earlier tab or
	 * reply put it.
	 */
	private void oxygenIndex(){
		if(0<oxygenValue&&oxygenValue<30){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)oxygenValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)oxygenValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(30<oxygenValue&&oxygenValue<60){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)oxygenValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)oxygenValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(60<oxygenValue&&oxygenValue<90){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)oxygenValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)oxygenValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(90<oxygenValue&&oxygenValue<120){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)oxygenValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)oxygenValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(120<oxygenValue&&oxygenValue<150){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)oxygenValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)oxygenValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(150<oxygenValue&&oxygenValue<180){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 180-(int)oxygenValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)oxygenValue;
			sugarAngleLayout.setLayoutParams(layout2);
		}
	}
	
	/**
	 * Single-series oxygen curve. Entries with an empty spo are skipped, and one entry per day is
	 * kept.
	 */
	private void oxygenGraph(){
		GraphicsEntity entity = new GraphicsEntity(this);
		List<LinearDataEntity> list_datas = new ArrayList<LinearDataEntity>();
		for (int i=0;i<oxygenList.size();i++) {
			if("".equals(oxygenList.get(i).getSpo()))
				continue;
			LinearDataEntity data = new LinearDataEntity();
			// Unlike sugar, the reading goes in the low series and the high series is set to -1.
			data.setLowValue(Double.parseDouble(oxygenList.get(i).getSpo()));
			data.setHeighValue(-1);
			  String dateIn = oxygenList.get(i).getDetect_stmp();
			  try {
			   Date date_time = s1.parse(dateIn);
			   data.setDate(s2.format(date_time));
			  } catch (ParseException e) {
			   e.printStackTrace();
			  }
			  
			  //防止重复添加同一天的数据
			  boolean isExist = false;
			  // The first entry for a day in list order wins. Later readings from that day are
			  // dropped.
			  for(int j=0;j<list_datas.size();j++){
			   if(list_datas.get(j).getDate().equals(data.getDate())){
			    isExist = true;
			    break;
			   }
			  }
			  if(!isExist)
			  list_datas.add(data);	
		}
		entity.setLinearData(list_datas);
		
		// The axis runs from 60 to 120, so readings outside that band fall beyond the plotted
		// range.
		graphicsView.setMaxValue(120);
		graphicsView.setMinValue(60);
		graphicsView.setGraphicsEntity(entity);
		graphicsView.setScrollView((HorizontalScrollView) findViewById(R.id.elec_scroll));
	}
	
	/**
	 * Places the temperature marker on a 35 to 41 scale: the marker gets the whole-number reading
	 * minus 35 as its weight and the label gets 41 minus it. For example, 36.5 gives weights 1 and
	 * 5. Whole-degree values and readings outside 35 to 41 leave the layout unchanged.
	 */
	private void tempIndex(){
		if(35<tempValue&&tempValue<36){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// The two weights always add up to 6, the width of the 35 to 41 scale. A reading of
			// 40.2 gives label 1 and marker 5.
			layout.weight = 41-(int)tempValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)tempValue-35;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(36<tempValue&&tempValue<37){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 41-(int)tempValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)tempValue-35;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(37<tempValue&&tempValue<38){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 41-(int)tempValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)tempValue-35;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(38<tempValue&&tempValue<39){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 41-(int)tempValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)tempValue-35;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(39<tempValue&&tempValue<40){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 41-(int)tempValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)tempValue-35;
			sugarAngleLayout.setLayoutParams(layout2);
		}else if(40<tempValue&&tempValue<41){
			sugarAngle.setBackgroundResource(R.drawable.ico_health_ora);
			sugarAngleIndex.setBackgroundResource(R.drawable.ico_health_ora);
			LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.weight = 41-(int)tempValue;
			sugarTianText.setLayoutParams(layout);
			LayoutParams layout2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout2.weight = (int)tempValue-35;
			sugarAngleLayout.setLayoutParams(layout2);
		}
	}
	
	/**
	 * Temperature is drawn as blocks of data type 1 on a 0 to 50 axis. There is no same-day check
	 * here, so every reading gets its own block. Entries with an empty temp are left out.
	 */
	private void tempGraph(){
		GraphicsEntity entity = new GraphicsEntity(this);
		List<BlockDataEntity> list_datas = new ArrayList<BlockDataEntity>();
		for (int i=0;i<tempList.size();i++) {
			if("".equals(tempList.get(i).getTemp()))
				continue;
			BlockDataEntity data = new BlockDataEntity();
			// Temperature blocks use data type 1, and bmiGraph uses 0 on the same view.
			data.setDataType(1);
			data.setValue(Double.parseDouble(tempList.get(i).getTemp()));
			  String dateIn = tempList.get(i).getDetect_stmp();
			  try {
			   Date date_time = s1.parse(dateIn);
			   // Same day conversion as the line charts. A parse failure leaves this block's date
			   // unset here.
			   data.setDate(s2.format(date_time));
			  } catch (ParseException e) {
			   e.printStackTrace();
			  }
			  
			  // Every non-empty reading becomes a block in list order, so two readings on one day
			  // give two blocks with the same day label.
			  list_datas.add(data);	
		}
		// Block data is set on a fresh entity instead of linear data, so the previous tab's curve
		// is not kept.
		entity.setBlockData(list_datas);
		
		// Temperature and BMI share the 0 to 50 axis.
		graphicsView.setMaxValue(50);
		graphicsView.setMinValue(0);
		graphicsView.setGraphicsEntity(entity);
		graphicsView.setScrollView((HorizontalScrollView) findViewById(R.id.elec_scroll));
	}
	
	/**
	 * BMI blocks use data type 0 on the same 0 to 50 axis. As with temperature, every reading is
	 * kept, except entries with an empty bmi.
	 */
	private void bmiGraph(){
		GraphicsEntity entity = new GraphicsEntity(this);
		List<BlockDataEntity> list_datas = new ArrayList<BlockDataEntity>();
		for (int i=0;i<bmiList.size();i++) {
			if("".equals(bmiList.get(i).getBmi()))
				continue;
			BlockDataEntity data = new BlockDataEntity();
			data.setValue(Double.parseDouble(bmiList.get(i).getBmi()));
			// Type 0 here, against 1 for temperature.
			data.setDataType(0);
			  String dateIn = bmiList.get(i).getDetect_stmp();
			  try {
			   Date date_time = s1.parse(dateIn);
			   data.setDate(s2.format(date_time));
			  } catch (ParseException e) {
			   e.printStackTrace();
			  }
			  
			  // No same-day filtering here. Each non-empty bmi adds a block.
			  list_datas.add(data);	
		}
		entity.setBlockData(list_datas);
		
		// Same 0 to 50 axis as temperature, applied after the new entity is built.
		graphicsView.setMaxValue(50);
		graphicsView.setMinValue(0);
		graphicsView.setGraphicsEntity(entity);
		graphicsView.setScrollView((HorizontalScrollView) findViewById(R.id.elec_scroll));
	}
	
	/**
	 * Base64字符串转化成图片
	 * @param base64 Base64编码的图片数据
	 * @return 解码后的图片，无法解码时为null
	 */
	public static Bitmap base64ToBitmap(String base64) {
		byte[] bitmapArray;
		bitmapArray = Base64.decode(base64,Base64.DEFAULT);
		// The whole decoded byte array is passed in. onCreate checks for a null result before
		// compressing and showing the image.
		Bitmap bp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		return bp;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets LocationConverter's refresh flag every time this activity is destroyed, whether
		// through the back button's finish or by the system.
		LocationConverter.setNeedsRefresh(true);
	}
}

/*
 * Turns a raw response string into a ParseResponse1 whose body is a typed model. A static table
 * maps each request type code to a model class; parse reads the JSON header and hands the body to
 * Gson with the class found for the given code. The table is filled once in the static initializer
 * and only read afterwards, and isTyped tells a caller whether a code has an entry.
 */
package com.ixlavik.intelligenceportal.model;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.model.city.config.ConfigList;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleList;
import com.ixlavik.intelligenceportal.model.family.HomeListEntity;
import com.ixlavik.intelligenceportal.model.my.main.NewParseMyMain;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationTableVersionList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按请求类型把报文体解析为模型对象。
 */
public class BaseParseResponse1 {

	/** 请求类型 → 报文体模型 */
	private static final Map<Integer, Class<?>> BODY_TYPES = new HashMap<Integer, Class<?>>();

	static {
		// tv
		BODY_TYPES.put(4099, com.ixlavik.intelligenceportal.model.family.tv.Bind.class);
		// A repeated put would replace the class stored for that key. Every code below appears
		// once, but several codes share one class.
		BODY_TYPES.put(4102, com.ixlavik.intelligenceportal.model.family.tv.BoxBody.class);
		BODY_TYPES.put(4103, com.ixlavik.intelligenceportal.model.family.tv.ChannelBody.class);
		BODY_TYPES.put(4104, com.ixlavik.intelligenceportal.model.family.tv.ProgramBody.class);
		BODY_TYPES.put(4112, com.ixlavik.intelligenceportal.model.family.tv.ChannelSave.class);
		// city-subway
		BODY_TYPES.put(275, com.ixlavik.intelligenceportal.model.city.subway.AllSubwayLine.class);
		BODY_TYPES.put(276, com.ixlavik.intelligenceportal.model.city.subway.SubwaySiteList.class);
		BODY_TYPES.put(277, com.ixlavik.intelligenceportal.model.city.subway.SubwaySite.class);
		BODY_TYPES.put(278, com.ixlavik.intelligenceportal.model.city.subway.SubwaySiteExitList.class);
		BODY_TYPES.put(279, com.ixlavik.intelligenceportal.model.city.subway.ResSubwayLineEntityList.class);
		BODY_TYPES.put(280, com.ixlavik.intelligenceportal.model.city.subway.SearchSubwaySiteList.class);
		// city-hotline
		BODY_TYPES.put(4097, com.ixlavik.intelligenceportal.model.city.hotline.HotLineBody.class);
		// These codes are in the millions, well apart from the small codes; the map keys on the
		// exact int, so no range matters.
		BODY_TYPES.put(1000000, com.ixlavik.intelligenceportal.model.city.school.ListDistrict.class);
		BODY_TYPES.put(1000001, com.ixlavik.intelligenceportal.model.city.school.ListSchool.class);
		BODY_TYPES.put(1000002, com.ixlavik.intelligenceportal.model.city.school.SerachResultEntity.class);
		BODY_TYPES.put(2626, com.ixlavik.intelligenceportal.model.city.communicatematrix.CatalogueList.class);
		BODY_TYPES.put(2627, com.ixlavik.intelligenceportal.model.city.communicatematrix.SiteList.class);
		BODY_TYPES.put(2628, com.ixlavik.intelligenceportal.model.city.communicatematrix.PersonList.class);
		BODY_TYPES.put(2629, com.ixlavik.intelligenceportal.model.city.communicatematrix.ContactList.class);
		// 2630 reuses the class of 2628, so both replies are read into the same shape.
		BODY_TYPES.put(2630, com.ixlavik.intelligenceportal.model.city.communicatematrix.PersonList.class);
		BODY_TYPES.put(1000005, com.ixlavik.intelligenceportal.model.city.blood.BloodPointerList.class);
		BODY_TYPES.put(8000, com.ixlavik.intelligenceportal.model.city.bike.BikeStationList.class);
		BODY_TYPES.put(4, HomeListEntity.class);
		// The five codes 106 to 109 and 111 all decode to ListMonitor.
		BODY_TYPES.put(106, com.ixlavik.intelligenceportal.model.family.homecare.ListMonitor.class);
		BODY_TYPES.put(107, com.ixlavik.intelligenceportal.model.family.homecare.ListMonitor.class);
		BODY_TYPES.put(108, com.ixlavik.intelligenceportal.model.family.homecare.ListMonitor.class);
		BODY_TYPES.put(109, com.ixlavik.intelligenceportal.model.family.homecare.ListMonitor.class);
		BODY_TYPES.put(111, com.ixlavik.intelligenceportal.model.family.homecare.ListMonitor.class);
		// family
		BODY_TYPES.put(509, com.ixlavik.intelligenceportal.model.family.fee.water.WaterAccountList.class);
		BODY_TYPES.put(2927, com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMain.class);
		BODY_TYPES.put(2940, com.ixlavik.intelligenceportal.model.family.fee.electric.PowerFeePlaceList.class);
		BODY_TYPES.put(2925, com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMessage.class);
		// The key alone decides the class, so a model from another package can sit among these
		// entries.
		BODY_TYPES.put(2943, com.ixlavik.intelligenceportal.model.my.main.GasListMain.class);
		BODY_TYPES.put(2938, com.ixlavik.intelligenceportal.model.family.fee.CompanyList.class);
		// community
		BODY_TYPES.put(288, com.ixlavik.intelligenceportal.model.family.sinaweather.SinaWeatherAccountList.class);
		BODY_TYPES.put(289, com.ixlavik.intelligenceportal.model.family.SinaWeatherAccount.class);
		BODY_TYPES.put(290, com.ixlavik.intelligenceportal.model.family.sinaweather.SinaWeatherChartList.class);
		BODY_TYPES.put(308, ConfigList.class);
		BODY_TYPES.put(1024, NewParseMyMain.class);
		BODY_TYPES.put(2048, com.ixlavik.intelligenceportal.model.setting.FeedbackList.class);
		BODY_TYPES.put(2623, CityModuleList.class);
		BODY_TYPES.put(2821, ReservationTableVersionList.class);
		// WeatherIndexEntity is named without an import, so it is resolved from this same model
		// package.
		BODY_TYPES.put(65539, WeatherIndexEntity.class);
		// my
		BODY_TYPES.put(2915, com.ixlavik.intelligenceportal.model.my.main.MeNewEntity.class);
		BODY_TYPES.put(2914, com.ixlavik.intelligenceportal.model.my.main.YunXiangEntity.class);
		BODY_TYPES.put(2916, com.ixlavik.intelligenceportal.model.my.main.FundBalanceEntity.class);
		BODY_TYPES.put(2917, com.ixlavik.intelligenceportal.model.my.main.UnicomEntity.class);
		BODY_TYPES.put(4114, com.ixlavik.intelligenceportal.model.my.score.QueryScore.class);
		BODY_TYPES.put(2930, com.ixlavik.intelligenceportal.model.my.personcenter.UserRealInfo.class);
		BODY_TYPES.put(2933, com.ixlavik.intelligenceportal.model.personalcenter.ScanRecordList.class);
		BODY_TYPES.put(7777, com.ixlavik.intelligenceportal.model.my.social.SocialList.class);
		// newcommunity
		BODY_TYPES.put(135, com.ixlavik.intelligenceportal.model.family.newcommunity.DataEntity.class);
		BODY_TYPES.put(136, com.ixlavik.intelligenceportal.model.family.newcommunity.DataEntity.class);
		BODY_TYPES.put(137, com.ixlavik.intelligenceportal.model.family.newcommunity.DataEntity.class);
		BODY_TYPES.put(138, com.ixlavik.intelligenceportal.model.family.newcommunity.DataEntity.class);
		BODY_TYPES.put(139, com.ixlavik.intelligenceportal.model.family.newcommunity.DataEntity.class);
		BODY_TYPES.put(140, com.ixlavik.intelligenceportal.model.family.newcommunity.DataEntity.class);
		BODY_TYPES.put(141, com.ixlavik.intelligenceportal.model.family.newcommunity.DeliveryDataEntity.class);
		BODY_TYPES.put(145, com.ixlavik.intelligenceportal.model.family.newcommunity.business.ShopData.class);
		BODY_TYPES.put(146, com.ixlavik.intelligenceportal.model.family.newcommunity.category.CategorData.class);
		BODY_TYPES.put(305, com.ixlavik.intelligenceportal.model.family.newcommunity.PersonMessageEntity.class);
	}

	/**
	 * True only for codes put in the static block; parse takes its model class from the same map.
	 */
	public static boolean isTyped(int requestType) {
		return BODY_TYPES.containsKey(requestType);
	}

	/**
	 * The header is required: getJSONObject throws JSONException when it is absent, and that
	 * exception passes to the caller. retStatus falls back to -1 and retMessage to an empty string
	 * when they are missing.
	 */
	public ParseResponse1 parse(int requestType, String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		JSONObject header = json.getJSONObject("header");
		JSONObject body = json.optJSONObject("body");
		// A missing or non-object body gives a null model without calling Gson. Otherwise the body
		// is serialised back to text and decoded by a new Gson into the mapped class: a reply with
		// type 308 and a body object yields a ConfigList.
		Object model = body == null ? null
				: new Gson().fromJson(body.toString(), BODY_TYPES.get(requestType));
		return new ParseResponse1(new ParseResponse1.Header(header.optInt("retStatus", -1),
				header.optString("retMessage")), model);
	}
}

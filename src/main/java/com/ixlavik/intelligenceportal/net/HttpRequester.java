/*
 * Builds and sends the app's HTTP requests to the portal server, and maps each integer request
 * type to an endpoint URL. Sends take one of two paths. sendRequest and dispatchRequest post a
 * CachedRequestTask onto the shared Handler. The other send methods create a fresh HttpTask
 * directly and hand it the URL, the Handler and, where used, the listener. Encrypted sends wrap
 * the body in a JSON envelope: the header comes from buildHeaderParams, and the body is encrypted
 * with CryptoUtil2 under AppConstants.ENCRYPT_KEY. getRequestUrl is static, and every call to it
 * also refreshes four static base URLs in AppConstants from the same server root.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.listener.ResponseListener;
import com.ixlavik.intelligenceportal.model.BaseParseResponse1;
import com.ixlavik.intelligenceportal.model.ParseResponse1;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;
import com.ixlavik.intelligenceportal.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地封包 http 请求
 */
public final class HttpRequester {

	ParseResponse1 parseResponse = null;
	BaseParseResponse1 baseResponse = new BaseParseResponse1();
	boolean isLoading = false;

	/**
	 * Passed to every HttpTask this requester creates.
	 */
	final Context context;
	/**
	 * Every task is handed this Handler, and dispatchRequest posts its CachedRequestTask onto it,
	 * so that work runs on the Handler's thread rather than the caller's.
	 */
	final Handler handler;
	/**
	 * Passed as the second HttpTask constructor argument by sendEncryptedRequest,
	 * sendUploadPicRequest and sendRequestByType. sendDownloadRequest and sendSearchImgRequest use
	 * the one-argument constructor and do not pass it. The field is neither final nor private, so
	 * code in this package can change it before a send.
	 */
	int timeout = 4;

	/**
	 * Replaced by a new HttpTask on each direct send, so it refers only to the most recent task;
	 * earlier tasks are not kept here.
	 */
	HttpTask httpTask;

	/**
	 * Set only by the three-argument constructor. With the two-argument constructor it stays null,
	 * and that null is what sendEncryptedRequest and sendDownloadRequest pass on to
	 * HttpTask.request.
	 */
	ResponseListener listener;

	/**
	 * Creates a requester without a ResponseListener; see the listener field for what that means
	 * for the sends that use it.
	 */
	public HttpRequester(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Creates a requester whose listener is handed to the tasks started by sendEncryptedRequest
	 * and sendDownloadRequest. The upload and image-search sends do not pass it.
	 */
	public HttpRequester(Context context, Handler handler,
			ResponseListener responseListener) {
		this.context = context;
		this.handler = handler;
		this.listener = responseListener;
	}

	/**
	 * 发送
	 * 
	 * @param requestType
	 * @param bodyObj
	 */
	public final void sendRequest(int requestType, Map bodyObj,
			boolean encryption) {
		// Logs a marker plus the request type and current user id, then converts the encryption
		// flag into dispatchRequest's httpType code: true gives 2, false gives 4. dispatchRequest
		// logs the same two lines again, so one sendRequest call writes them twice.
		LogUtil.log("", "httpRequest");
		LogUtil.log("requestType", requestType + "   "
				+ IpApplication.getInstance().getCurrentUserId());
		if (encryption) {
			dispatchRequest(requestType, bodyObj, 2);
		} else {
			dispatchRequest(requestType, bodyObj, 4);
		}
	}

	/**
	 * Dispatches the request.
	 * 
	 * @param restType
	 *            The request rest type.
	 * @param paramHashMap
	 *            Key-Value parameters.
	 * @param httpType
	 *            2 for an encrypted request, 4 for an unencrypted one.
	 */
	public final void dispatchRequest(int restType, Map paramHashMap,
			int httpType) {

		// The user id is read when the request is queued, not when the task later runs.
		LogUtil.log("", "httpRequest");
		LogUtil.log("requestType", restType + "   "
				+ IpApplication.getInstance().getCurrentUserId());

		// handler.post only queues the task, so this method returns before anything is sent. The
		// CachedRequestTask receives this requester together with the httpType, the rest type and
		// the caller's map, and runs later on the Handler's thread.
		handler.post(new CachedRequestTask(this, httpType, restType,
				paramHashMap));

	}

	/**
	 * 直接发送加密请求
	 * 
	 * @param requestType
	 * @param bodyObj
	 */
	public final void sendEncryptedRequest(int requestType, Map bodyObj) {

		// Sends at once on a new HttpTask instead of going through the Handler queue. There is no
		// encryption flag because the body on this path is always encrypted.
		LogUtil.log("requestType", requestType + "   "
				+ IpApplication.getInstance().getCurrentUserId());
		Gson json = new Gson();
		// A new task with the shared timeout is created on every call and replaces whatever
		// httpTask held before.
		httpTask = new HttpTask(context, timeout);

		// The envelope is a plain map with two string entries, header and body.
		Map sendJsonMap = new HashMap();
		Map headerParams = buildHeaderParams();
		// The header map is turned into a JSON string first, and that string becomes a value in
		// the envelope. Once the envelope itself is serialised, the header therefore appears as a
		// quoted string of escaped JSON, not as a nested object.
		String headerParamsStr = json.toJson(headerParams);
		sendJsonMap.put("header", headerParamsStr);
		if (requestType == 2804
				|| requestType == 2713
				|| requestType == 2902) {// these types encrypt the map's toString() form
			// For a HashMap holding key id with value 7, toString gives {id=7}, while Gson would
			// give {"id":7}. These three types therefore encrypt a different plaintext from every
			// other type. A null bodyObj throws NullPointerException here, before anything is
			// sent.
			String bodyObjStr = bodyObj.toString();
			String newFundBodyParams = CryptoUtil2.encrypt(bodyObjStr,
					AppConstants.ENCRYPT_KEY);
			sendJsonMap.put("body", newFundBodyParams);
		} else {
			// Every other type encrypts the Gson JSON text of the body map under the same key.
			String bodyParamsStr = json.toJson(bodyObj);
			String newBodyParams = CryptoUtil2.encrypt(bodyParamsStr,
					AppConstants.ENCRYPT_KEY);
			sendJsonMap.put("body", newBodyParams);
		}
		// The envelope is serialised last, once both entries are in place, giving text of the form
		// {"header":"...","body":"..."}. Key order follows the HashMap. This text is the POST
		// payload.
		String sendBodyParams = json.toJson(sendJsonMap);

		// The URL is resolved from the request type at send time, which also rewrites the
		// AppConstants base URLs. The type, Handler and listener go to HttpTask.request along with
		// the payload.
		httpTask.request(requestType, handler,
				getRequestUrl(requestType), "POST",
				sendBodyParams, listener);

	}

	/**
	 * Uploads params as given, without the header envelope or encryption, always to the URL for
	 * type 2901 whatever the params contain.
	 */
	public final void sendUploadPicRequest(Map<String, Object> params) {

		// The timeout field is applied here, unlike in sendDownloadRequest.
		httpTask = new HttpTask(context, timeout);

		// This upload overload takes no request type and no listener.
		httpTask.upload(handler, HttpRequester.getRequestUrl(2901),
				params);
	}

	/**
	 * Works like sendUploadPicRequest, but the caller picks the request type. The type selects the
	 * URL and is also passed to HttpTask.upload.
	 */
	public final void sendRequestByType(int requestType, Map<String, Object> params) {

		httpTask = new HttpTask(context, timeout);

		httpTask.upload(requestType, handler, HttpRequester.getRequestUrl(requestType),
				params);
	}

	/**
	 * Builds the same encrypted envelope as the general branch of sendEncryptedRequest, with no
	 * special case for the toString form, and always posts it to the URL for type 508.
	 */
	public final void sendDownloadRequest(Map bodyObj) {
		LogUtil.log("", "httpRequest");
		// Uses the one-argument HttpTask constructor, so the timeout field is not passed.
		httpTask = new HttpTask(context);

		// A new envelope map and Gson instance are made on every call, just as in
		// sendEncryptedRequest.
		Map sendJsonMap = new HashMap();
		Gson json = new Gson();
		Map headerParams = buildHeaderParams();
		String headerParamsStr = json.toJson(headerParams);
		sendJsonMap.put("header", headerParamsStr);
		// Gson turns a null bodyObj into the text null, which is then encrypted and sent; no
		// exception is raised here.
		String bodyParamsStr = json.toJson(bodyObj);
		String newBodyParams = CryptoUtil2.encrypt(bodyParamsStr,
				AppConstants.ENCRYPT_KEY);
		sendJsonMap.put("body", newBodyParams);

		String sendBodyParams = json.toJson(sendJsonMap);

		// This request overload takes no request type, unlike the call in sendEncryptedRequest.
		httpTask.request(handler, HttpRequester.getRequestUrl(508), "POST",
				sendBodyParams, listener);

	}

	/**
	 * Issues a GET to the caller's URL exactly as given. It bypasses getRequestUrl, the header
	 * envelope and encryption, passes getImgUrl as the fourth argument and supplies no listener.
	 */
	public final void sendSearchImgRequest(String bitipmapUrl,
			String getImgUrl) {
		LogUtil.log("", "sendSearchImgRequest");
		// The one-argument constructor is used here too, and the new task replaces httpTask.
		httpTask = new HttpTask(context);
		httpTask.request(handler, bitipmapUrl, "GET",
				getImgUrl);
	}

	public static String getRequestUrl(int requestType) {
		String url = "";
		// Read on every call, so changing the system property at run time redirects all later
		// requests; the default applies only while the property is absent.
		String urlPath = System.getProperty("ip.server.url", "http://203.0.113.10:8080/");
		// This side effect happens on every call, whatever the type. Four static URLs in
		// AppConstants are rewritten from the current root, so readers see the root in force at
		// the latest call. Until the first call, they keep whatever values they held before.
		AppConstants.UPLOAD_SERVICE_URL = urlPath + "znmh_FEP/commons/upload.action";
		AppConstants.UPLOAD_PIC_XIANXIA_URL = urlPath + "znmh_FEP/commons/uploadPicXianXia.action";
		// SERVER_BASE_URL is the root plus znmh_FEP/, the same prefix that each server branch
		// below puts before its own path.
		AppConstants.SERVER_BASE_URL = urlPath + "znmh_FEP/";// 保存服务器主路径
		// Image URLs share the server base, so after this assignment IMAGE_BASE_URL always equals
		// SERVER_BASE_URL.
		AppConstants.IMAGE_BASE_URL = AppConstants.SERVER_BASE_URL;
		// Distinct types may share an endpoint. For example, 106 to 109 and 111 all map to
		// queryHealthInfo.action, and 62 and 126 both map to addFamily.action. In such cases the
		// URL carries nothing that tells those types apart.
		switch (requestType) {
		case 1:
			url = urlPath + "znmh_FEP/me/me.action";
			break;
		case 2:
			url = urlPath + "znmh_FEP/fund/fund.action";
			break;
		case 3:
			url = urlPath + "znmh_FEP/fund/fundDetail.action";
			break;
		case 4:
			url = urlPath + "znmh_FEP/home/home.action";
			break;
		case 5:
			url = urlPath + "znmh_FEP/water/water.action";
			break;
		case 6:
			url = urlPath + "znmh_FEP/water/waterDetail.action";
			break;
		case 7:
			url = urlPath + "znmh_FEP/power/power.action";
			break;
		case 8:
			url = urlPath + "znmh_FEP/power/powerDetail.action";
			break;
		case 9:
			url = urlPath + "znmh_FEP/tax/personTaxDetPerMon.action";
			break;
		case 10:
			url = urlPath + "znmh_FEP/gas/gas.action";
			break;
		case 11:
			url = urlPath + "znmh_FEP/gas/gasDetail.action";
			break;
		case 12:
			url = urlPath + "znmh_FEP/calendar/addCalendarTask.action";
			break;
		case 13:
			url = urlPath + "znmh_FEP/calendar/queryTaskDetail.action";
			break;
		case 14:
			url = urlPath + "znmh_FEP/calendar/updateCalendarTask.action";
			break;
		case 15:
			url = urlPath + "znmh_FEP/calendar/deleteCalendarTask.action";
			break;
		case 16:
			url = urlPath + "znmh_FEP/calendar/queryCommonTaskDetail.action";
			break;
		case 17:
			url = urlPath + "znmh_FEP/calendar/queryCommCalTaskByDay.action";
			break;
		case 18:
			url = urlPath + "znmh_FEP/calendar/changeCommToMyCal.action";
			break;
		case 19:
			url = urlPath + "znmh_FEP/calendar/setMyRemindCalendarTask.action";
			break;
		case 20:
			url = urlPath + "znmh_FEP/calendar/queryMyCalendarByMonth.action";
			break;
		case 21:
			url = urlPath + "znmh_FEP/calendar/queryMyCalendarByDay.action";
			break;
		case 22:
			url = urlPath + "znmh_FEP/me/socialSecurity/queryAll.action";
			break;
		case 23:
			url = urlPath + "znmh_FEP/me/socialSecurity/query.action";
			break;
		case 24:
			url = urlPath + "znmh_FEP/me/peccancy/queryCarInfo.action";
			break;
		case 25:
			url = urlPath + "znmh_FEP/me/peccancy/queryPeccancyInfo.action";
			break;
		case 26:
			url = urlPath + "znmh_FEP/community/service.action";
			break;
		case 27:
			url = urlPath + "znmh_FEP/community/station.action";
			break;
		case 28:
			url = urlPath + "znmh_FEP/community/property.action";
			break;
		case 29:
			url = urlPath + "znmh_FEP/community/social.action";
			break;
		case 30:
			url = urlPath + "znmh_FEP/community/volunteer.action";
			break;
		case 31:
			url = urlPath + "znmh_FEP/speechContent/parse.action";
			break;
		case 32:
			url = urlPath + "znmh_FEP/home/getNotBandBizs.action";
			break;
		case 33:
			url = urlPath + "znmh_FEP/city/mediprice/queryMediPrice.action";
			break;
		case 34:
			url = urlPath + "znmh_FEP/city/agritainment/query.action";
			break;
		case 35:
			url = urlPath + "znmh_FEP/city/weather/queryWeaAndAqi.action";
			break;
		case 36:
			url = urlPath + "znmh_FEP/user/registerUser.action";
			break;
		case 37:
			url = urlPath + "znmh_FEP/user/userLogin.action";
			break;
		case 38:
			url = urlPath + "znmh_FEP/user/sendSms.action";
			break;
		case 39:
			url = urlPath + "znmh_FEP/user/createUserRealname.action";
			break;
		case 40:
			url = urlPath + "znmh_FEP/user/queryRegUserForModify.action";
			break;
		case 41:
			url = urlPath + "znmh_FEP/user/modifyUserPassword.action";
			break;
		case 42:
			url = urlPath + "znmh_FEP/home/guard/deleteAlarmScope.action";
			break;
		case 49:
			url = urlPath + "znmh_FEP/home/guard/getAlarmScope.action";
			break;
		case 57:
			url = urlPath + "znmh_FEP/home/guard/getPath2.action";
			break;
		case 58:
			url = urlPath + "znmh_FEP/home/guard/insertAlarmScope.action";
			break;
		case 59:
			url = urlPath + "znmh_FEP/home/guard/getLocate.action";
			break;
		case 61:
			url = urlPath + "znmh_FEP/home/move.action";
			break;
		case 62:
			url = urlPath + "znmh_FEP/home/addFamily.action";
			break;
		case 63:
			url = urlPath + "znmh_FEP/home/modifyFamily.action";
			break;
		case 64:
			url = urlPath + "znmh_FEP/home/deleteFamily.action";
			break;
		case 65:
			url = urlPath + "znmh_FEP/home/addBandBiz.action";
			break;
		case 66:
			url = urlPath + "znmh_FEP/city/agritainment/queryDetail.action";
			break;
		case 67:
			url = urlPath + "znmh_FEP/home/deleteBandBiz.action";
			break;
		case 80:
			// Types 80, 99, 100, 121, 330, 508, 660 and 8002 all resolve to the download path.
			// Unlike most entries, this path has no .action suffix.
			url = urlPath + "znmh_FEP/commons/download";
			break;
		case 81:
			url = urlPath + "znmh_FEP/me/peccancy/queryPeccancyPics.action";
			break;
		case 88:
			url = urlPath + "znmh_FEP/city/agritainment/addFaver.action";
			break;
		case 99:
			url = urlPath + "znmh_FEP/commons/download";
			break;
		case 100:
			url = urlPath + "znmh_FEP/commons/download";
			break;
		case 103:
			url = urlPath + "znmh_FEP/home/health/queryMember.action";
			break;
		case 104:
			url = urlPath + "znmh_FEP/home/health/deleteMember.action";
			break;
		case 105:
			url = urlPath + "znmh_FEP/home/health/createMember.action";
			break;
		case 106:
			url = urlPath + "znmh_FEP/home/health/queryHealthInfo.action";
			break;
		case 107:
			url = urlPath + "znmh_FEP/home/health/queryHealthInfo.action";
			break;
		case 108:
			url = urlPath + "znmh_FEP/home/health/queryHealthInfo.action";
			break;
		case 109:
			url = urlPath + "znmh_FEP/home/health/queryHealthInfo.action";
			break;
		case 110:
			url = urlPath + "znmh_FEP/city/wharf/queryAllWharf.action";
			break;
		case 111:
			url = urlPath + "znmh_FEP/home/health/queryHealthInfo.action";
			break;
		case 112:
			url = urlPath + "znmh_FEP/home/health/modifyMember.action";
			break;
		case 118:
			url = urlPath + "znmh_FEP/dLicense/queryDriverCarByUserId.action";
			break;
		case 119:
			url = urlPath + "znmh_FEP/dLicense/queryPeccancyList.action";
			break;
		case 121:
			url = urlPath + "znmh_FEP/commons/download";
			break;
		case 122:
			url = urlPath + "znmh_FEP/school/districts.action";
			break;
		case 123:
			url = urlPath + "znmh_FEP/school/queryDistrict.action";
			break;
		case 124:
			url = urlPath + "znmh_FEP/school/queryDistrict.action";
			break;
		case 125:
			url = urlPath + "znmh_FEP/school/queryDistrict.action";
			break;
		case 126:
			url = urlPath + "znmh_FEP/home/addFamily.action";
			break;
		// Types 127 to 130 and 135 to 148, together with 304, 305 and 77756 to 77770, all resolve
		// to the same sendReqToEpoint.action endpoint.
		case 127:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 128:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 129:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 130:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 131:
			url = urlPath + "znmh_FEP/user/createUserRealname.action";
			break;
		case 132:
			url = urlPath + "znmh_FEP/user/unbindUserRealname.action";
			break;
		case 133:
			url = urlPath
					+ "znmh_FEP/dLicense/queryDriverCarByUserId.action";
			break;
		case 134:
			url = urlPath + "znmh_FEP/dLicense/queryDLicenseById.action";
			break;
		case 135:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 136:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 137:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 138:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 139:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 140:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 141:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 142:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 143:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 144:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 145:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 146:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 147:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 148:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 149:
			url = urlPath + "znmh_FEP/speechContent/parse.action";
			break;
		case 150:
			url = urlPath + "znmh_FEP/speechContent/queryCatagory.action";
			break;
		case 151:
			url = urlPath + "znmh_FEP/gas/gasDetail.action";
			break;
		case 152:
			url = urlPath + "znmh_FEP/city/mediprice/queryMedi.action";
			break;
		case 153:
			url = urlPath + "znmh_FEP/city/mediprice/queryMediHot.action";
			break;
		case 154:
			url = urlPath + "znmh_FEP/commons/queryPicList.action";
			break;
		case 155:
			url = urlPath + "znmh_FEP/score/inserVoiceUserScore.action";
			break;
		case 156:
			url = urlPath + "znmh_FEP/gas/gasList.action";
			break;
		case 157:
			url = urlPath + "znmh_FEP/log/addLogByClient.action";
			break;
		case 220:
			url = urlPath + "znmh_FEP/city/wharf/queryWharfDetailById.action";
			break;
		case 263:
			url = urlPath + "znmh_FEP/hotspot/queryHotspotList.action";
			break;
		case 264:
			url = urlPath + "znmh_FEP/hotspot/queryHotspotDetail.action";
			break;
		case 272:
			url = urlPath + "znmh_FEP/home/guard/createProtected.action";
			break;
		case 273:
			url = urlPath + "znmh_FEP/home/guard/deleteProtected.action";
			break;
		case 274:
			url = urlPath + "znmh_FEP/home/guard/updateProtected.action";
			break;
		case 275:
			url = urlPath + "znmh_FEP/subway/queryAllSubwayLine.action";
			break;
		case 276:
			url = urlPath + "znmh_FEP/subway/querySubwayLineById.action";
			break;
		case 277:
			url = urlPath + "znmh_FEP/subway/querySubwaySiteById.action";
			break;
		case 278:
			url = urlPath + "znmh_FEP/subway/querySubwayExportById.action";
			break;
		case 279:
			url = urlPath + "znmh_FEP/subway/queryAllSubwayLineBySiteid.action";
			break;
		case 280:
			url = urlPath + "znmh_FEP/subway/querySubwaySiteByName.action";
			break;
		case 288:
			url = urlPath + "znmh_FEP/home/queryAllWeather.action";
			break;
		case 289:
			url = urlPath + "znmh_FEP/home/queryHomeWeather.action";
			break;
		case 290:
			url = urlPath + "znmh_FEP/home/queryWeatherMes.action";
			break;
		case 291:
			url = urlPath + "znmh_FEP/user/modifyUserPwd.action";
			break;
		case 292:
			url = urlPath + "znmh_FEP/user/createFeedback.action";
			break;
		case 293:
			url = urlPath + "znmh_FEP/home/deleteWeatherBiz.action";
			break;
		case 294:
			url = urlPath + "znmh_FEP/dLicense/queryDLicenseList.action";
			break;
		case 295:
			url = urlPath + "znmh_FEP/dLicense/queryDriverCarList.action";
			break;
		case 296:
			url = urlPath + "znmh_FEP/home/modifyHomeWeather.action";
			break;
		case 297:
			url = urlPath + "znmh_FEP/user/modifyUserNickName.action";
			break;
		case 304:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 305:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 306:
			url = urlPath + "znmh_FEP/medicare/queryMedicareByName.action";
			break;
		case 307:
			url = urlPath + "znmh_FEP/medicare/uploadMedicare.action";
			break;
		case 308:
			url = urlPath + "znmh_FEP/config/queryConfig.action";
			break;
		case 309:
			url = urlPath + "znmh_FEP/city/weather/getAqiForYear.action";
			break;
		case 310:
			url = urlPath + "znmh_FEP/city/weather/getAqiFor24.action";
			break;
		case 330:
			url = urlPath + "znmh_FEP/commons/download";
			break;
		case 500:
			url = urlPath + "znmh_FEP/user/checkRealname.action";
			break;
		case 501:
			url = urlPath + "znmh_FEP/user/registerUserNew.action";
			break;
		case 502:
			url = urlPath + "znmh_FEP/user/checkRandom.action";
			break;
		case 503:
			url = urlPath + "znmh_FEP/user/sendSmsNew.action";
			break;
		case 504:
			url = urlPath + "znmh_FEP/user/userLoginForsmk.action";
			break;
		case 505:
			url = urlPath + "znmh_FEP/user/checkQuickAccount.action";
			break;
		case 506:
			url = urlPath + "znmh_FEP/user/checkSmsAndLogin.action";
			break;
		case 507:
			url = urlPath + "znmh_FEP/user/checkSmsAndRealname.action";
			break;
		case 508:
			url = urlPath + "znmh_FEP/commons/download";
			break;
		case 509:
			url = urlPath + "znmh_FEP/water/water.action";
			break;
		// Types 510 and 511 resolve to an empty string rather than to the default login URL, so
		// the caller gets "" back for them.
		case 510:
			url = "";
			break;
		case 511:
			url = "";
			break;
		case 512:
			url = urlPath + "znmh_FEP/version/getPlugVersion.action";
			break;
		case 513:
			url = urlPath + "znmh_FEP/water/waterDetail.action";
			break;
		// 544 and 2911 share this branch by falling through.
		case 544:
		case 2911:
			url = urlPath + "znmh_FEP//version/getCurVersionByType.action";
			break;
		case 545:
			url = urlPath + "znmh_FEP/home/queryFamilyIsBand.action";
			break;
		case 546:
			url = urlPath + "znmh_FEP/me/bandMeMap.action";
			break;
		case 660:
			url = urlPath + "znmh_FEP/commons/download";
			break;
		case 800:
			url = urlPath + "znmh_FEP/home/guard/getProtected.action";
			break;
		case 1024:
			url = urlPath + "znmh_FEP/me/meIOS.action";
			break;
		case 1500:
			url = urlPath + "znmh_FEP/fund/fundList.action";
			break;
		case 1501:
			url = urlPath + "znmh_FEP/fund/queryFundBypas.action";
			break;
		case 1502:
			url = urlPath + "znmh_FEP/fund/findFundDetail.action";
			break;
		case 1503:
			url = urlPath + "znmh_FEP/fund/queryFundLoan.action";
			break;
		case 1504:
			url = urlPath + "znmh_FEP/fund/queryFundLoanList.action";
			break;
		case 2048:
			url = urlPath + "znmh_FEP/user/queryFeedback.action";
			break;
		case 2600:
			url = urlPath + "znmh_FEP/reservation/queryReservationBind.action";
			break;
		case 2601:
			url = urlPath
					+ "znmh_FEP/reservation/createReservationBind.action";
			break;
		case 2602:
			url = urlPath + "znmh_FEP/reservation/callReservationForAdd.action";
			break;
		case 2603:
			url = urlPath + "znmh_FEP/reservation/queryAllHospital.action";
			break;
		case 2604:
			url = urlPath + "znmh_FEP/reservation/queryHospitalDepart.action";
			break;
		case 2605:
			url = urlPath + "znmh_FEP/reservation/queryHospitalDoctor.action";
			break;
		case 2606:
			url = urlPath
					+ "znmh_FEP/reservation/callReservationForDoctor.action";
			break;
		case 2607:
			url = urlPath
					+ "znmh_FEP/reservation/queryAllReservationBind.action";
			break;
		case 2608:
			url = urlPath
					+ "znmh_FEP/reservation/callReservationForYuYue.action";
			break;
		case 2609:
			url = urlPath
					+ "znmh_FEP/reservation/callReservationForYuYueRecord.action";
			break;
		case 2610:
			url = urlPath
					+ "znmh_FEP/reservation/callReservationForcancle.action";
			break;
		case 2611:
			url = urlPath
					+ "znmh_FEP/reservation/callReservationForaddPrice.action";
			break;
		case 2612:
			url = urlPath + "znmh_FEP/reservation/queryKeepDepart.action";
			break;
		case 2613:
			url = urlPath + "znmh_FEP/reservation/queryKeepDoctor.action";
			break;
		case 2614:
			url = urlPath + "znmh_FEP/reservation/createHospitalKeep.action";
			break;
		case 2615:
			url = urlPath + "znmh_FEP/reservation/modifyHospitalKeep.action";
			break;
		case 2616:
			url = urlPath + "znmh_FEP/log/modifyLogStatus.action";
			break;
		case 2617:
			url = urlPath + "znmh_FEP/user/underLineSms.action";
			break;
		case 2618:
			url = urlPath + "znmh_FEP/me/yungui.action";
			break;
		case 2619:
			url = urlPath + "znmh_FEP/user/registerUserForActivation.action";
			break;
		case 2620:
			url = urlPath + "znmh_FEP/user/activeUser.action";
			break;
		case 2621:
			url = urlPath + "znmh_FEP/user/validateActive.action";
			break;
		case 2622:
			url = urlPath + "znmh_FEP/user/queryRoleList.action";
			break;
		case 2623:
			url = urlPath + "znmh_FEP/user/queryMenuList.action";
			break;
		case 2624:
			url = urlPath + "znmh_FEP/user/queryUserMsg.action";
			break;
		case 2625:
			url = urlPath + "znmh_FEP/user/queryUserTuijian.action";
			break;
		case 2626:
			url = urlPath + "znmh_FEP/city/comunication/getCatalogue.action";
			break;
		case 2627:
			url = urlPath + "znmh_FEP/city/comunication/getSiteList.action";
			break;
		case 2628:
			url = urlPath + "znmh_FEP/city/comunication/getPersonList.action";
			break;
		case 2629:
			url = urlPath + "znmh_FEP/city/comunication/getContactList.action";
			break;
		case 2630:
			url = urlPath + "znmh_FEP/city/comunication/searchPerson.action";
			break;
		case 2700:
			url = urlPath + "znmh_FEP/spjk/queryAllSpjk.action";
			break;
		case 2701:
			url = urlPath + "znmh_FEP/spjk/queryAllSpjkDetail.action";
			break;
		case 2702:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySocialInfo.action";
			break;
		case 2703:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySocialDetailNew.action";
			break;
		case 2704:
			url = urlPath + "znmh_FEP/reservation/modifyReservationBind.action";
			break;
		case 2705:
			url = urlPath + "znmh_FEP/gynj/createGyPic.action";
			break;
		case 2706:
			url = urlPath + "znmh_FEP/gynj/createGyShare.action";
			break;
		case 2707:
			url = urlPath + "znmh_FEP/config/queryFundConfig.action";
			break;
		case 2708:
			url = urlPath + "znmh_FEP/infoUpload/createInfoUpload.action";
			break;
		case 2709:
			url = urlPath + "znmh_FEP/user/modifyUserMobile.action";
			break;
		case 2710:
			url = urlPath + "znmh_FEP/user/queryBankRecord.action";
			break;
		case 2711:
			url = urlPath + "znmh_FEP/user/mobileAuthentication.action";
			break;
		case 2712:
			url = urlPath + "znmh_FEP/user/sendSmsUpdateMobile.action";
			break;
		case 2713:
			url = urlPath + "znmh_FEP/infoUpload/createInfoUploads.action";
			break;
		case 2801:
			url = urlPath + "znmh_FEP/reservation/queryReservationBind.action";
			break;
		case 2803:
			url = urlPath + "znmh_FEP/reservation/callReservationForAdd.action";
			break;
		case 2804:
			url = urlPath + "znmh_FEP/reservation/queryUpdateDate.action";
			break;
		case 2808:
			url = urlPath + "znmh_FEP/reservation/queryDocTuijian.action";
			break;
		case 2809:
			url = urlPath + "znmh_FEP/reservation/queryDepartDoctor.action";
			break;
		case 2810:
			url = urlPath
					+ "znmh_FEP/reservation/reservation/callReservationForDoctor.action";
			break;
		// 2811 and 2841 share this branch by falling through.
		case 2811:
		case 2841:
			url = urlPath
					+ "znmh_FEP/reservation/queryAllReservationBind.action";
			break;
		case 2812:
			url = urlPath
					+ "znmh_FEP/reservation/callReservationForYuYue.action";
			break;
		case 2813:
			url = urlPath
					+ "znmh_FEP//reservation/callReservationForYuYueRecord.action";
			break;
		case 2814:
			url = urlPath
					+ "znmh_FEP/reservation/callReservationForcancle.action";
			break;
		case 2816:
			url = urlPath + "znmh_FEP/reservation/modifyReservationBind.action";
			break;
		case 2818:
			url = urlPath + "znmh_FEP/reservation/queryHosByName.action";
			break;
		case 2819:
			url = urlPath + "znmh_FEP/reservation/createAutoYuyue.action";
			break;
		case 2820:
			url = urlPath + "znmh_FEP/reservation/yuueDoctorNext.action";
			break;
		case 2821:
			url = urlPath + "znmh_FEP/reservation/queryNewTabVersion.action";
			break;
		case 2822:
			url = urlPath + "znmh_FEP/reservation/callReservationForModify.action";
			break;
		case 2823:
			url = urlPath + "znmh_FEP/reservation/createReservationCheck.action";
			break;
		case 2824:
			url = urlPath + "znmh_FEP/reservation/queryTotalYuYueCount.action";
			break;
		case 2825:
			url = urlPath + "znmh_FEP/reservation/queryYuYueCountById.action";
			break;
		case 2901:
			url = urlPath + "znmh_FEP/commons/uploadPicXianXia.action";
			break;
		case 2902:
			url = urlPath + "znmh_FEP/dLicense/insertTrafficFee.action";
			break;
		case 2903:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySocialRycbxz.action";
			break;
		case 2904:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySocialNewPay.action";
			break;
		case 2905:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySocialShow.action";
			break;
		case 2906:
			url = urlPath + "znmh_FEP/user/querySsoRecord.action";
			break;
		case 2907:
			url = urlPath + "znmh_FEP/config/queryShareConfig.action";
			break;
		case 2908:
			url = urlPath + "znmh_FEP/log/queryLoginHistory.action";
			break;
		case 2909:
			url = urlPath + "znmh_FEP/user/modifyUserMsg.action";
			break;
		case 2910:
			url = urlPath + "znmh_FEP/user/queryUserNotReadMsg.action";
			break;
		case 2912:
			url = urlPath + "znmh_FEP/config/getShareScore.action";
			break;
		case 2913:
			url = urlPath + "znmh_FEP/config/addShareRecord.action";
			break;
		case 2914:
			url = urlPath + "znmh_FEP/me/yuxiang.action";
			break;
		case 2915:
			url = urlPath + "znmh_FEP/me/meNew.action";
			break;
		case 2916:
			url = urlPath + "znmh_FEP/fund/queryFundBanlance.action";
			break;
		case 2917:
			url = urlPath + "znmh_FEP/me/lianTong.action";
			break;
		case 2918:
			url = urlPath + "znmh_FEP/user/updateSquaredSwitch.action";
			break;
		case 2919:
			url = urlPath + "znmh_FEP/dimension/updateQR.action";
			break;
		case 2920:
			url = urlPath + "znmh_FEP/power/bindingPowerCard.action";
			break;
		case 2921:
			url = urlPath + "znmh_FEP/power/unBundlingPowerCard.action";
			break;
		case 2922:
			url = urlPath + "znmh_FEP/power/showPowerDetail.action";
			break;
		case 2923:
			url = urlPath + "znmh_FEP/power/payPowerHistory.action";
			break;
		case 2924:
			url = urlPath + "znmh_FEP/power/receiveMessageList.action";
			break;
		case 2925:
			url = urlPath + "znmh_FEP/power/receiveMessageDetail.action";
			break;
		case 2926:
			url = urlPath + "znmh_FEP/power/setDefaultPowerCard.action";
			break;
		case 2927:
			url = urlPath + "znmh_FEP/power/getDefaultPower.action";
			break;
		case 2928:
			url = urlPath + "znmh_FEP/power/listBindingPowerCard.action";
			break;
		case 2929:
			url = urlPath + "znmh_FEP/me/queryPersonalInfo.action";
			break;
		case 2930:
			url = urlPath + "znmh_FEP/me/queryUserRealInfo.action";
			break;
		case 2931:
			url = urlPath + "znmh_FEP/me/updateUserRealInfo.action";
			break;
		case 2932:
			url = urlPath + "znmh_FEP/dimension/createQR.action";
			break;
		case 2933:
			url = urlPath + "znmh_FEP/dimension/queryQrUse.action";
			break;
		case 2934:
			url = urlPath + "znmh_FEP/power/getReceiveMessageCount.action";
			break;
		case 2935:
			url = urlPath + "znmh_FEP/pushBind/bindUser.action";
			break;
		case 2936:
			url = urlPath + "znmh_FEP/power/querytPowerStatus.action";
			break;
		case 2937:
			url = urlPath + "znmh_FEP/power/querytPowerDetailStatus.action";
			break;
		case 2938:
			url = urlPath + "znmh_FEP/config/queryDictionaryConfig.action";
			break;
		case 2939:
			url = urlPath + "znmh_FEP/setting/setUserSettings.action";
			break;
		case 2940:
			url = urlPath + "znmh_FEP/power/queryPlaceList.action";
			break;
		case 2941:
			url = urlPath + "znmh_FEP/log/queryLoginHistoryCount.action";
			break;
		case 2942:
			url = urlPath + "znmh_FEP/dLicense/queryDLicensePic.action";
			break;
		case 2943:
			url = urlPath + "znmh_FEP/gas/gasFeeList.action";
			break;
		case 2944:
			url = urlPath + "znmh_FEP/water/waterInfo.action";
			break;
		case 2945:
			url = urlPath + "znmh_FEP/bloodRec/queryBloodRecNew.action";
			break;
		case 2946:
			url = urlPath + "znmh_FEP/medicare/queryMedicareByNameNew.action";
			break;
		case 2947:
			url = urlPath + "znmh_FEP/tuxedo/queryEpayBindRealName.action";
			break;
		case 2948:
			url = urlPath + "znmh_FEP/tuxedo/addBandEpay.action";
			break;
		case 2949:
			url = urlPath + "znmh_FEP/tuxedo/queryFeeResult.action";
			break;
		case 2950:
			url = urlPath + "znmh_FEP/tuxedo/createFeeResult.action";
			break;
		case 2951:
			url = urlPath + "znmh_FEP/epay/recharge.action";
			break;
		case 2952:
			url = urlPath + "znmh_FEP/tuxedo/queryEpayHistoricalRecords.action";
			break;
		case 2953:
			url = urlPath + "znmh_FEP/tuxedo/epayPasswordReset.action";
			break;
		case 2954:
			url = urlPath + "znmh_FEP/reservation/querydjzCount.action";
			break;
		case 2955:
			url = urlPath + "znmh_FEP/reservation/queryAutoList.action";
			break;
		case 2956:
			url = urlPath + "znmh_FEP/tuxedo/queryEpayUserActivityList.action";
			break;
		case 2957:
			url = urlPath + "znmh_FEP/tuxedo/epayAccnbrPayment.action";
			break;
		case 2958:
			url = urlPath + "znmh_FEP/tuxedo/queryEpayUserIsPayment.action";
			break;
		case 2959:
			url = urlPath + "znmh_FEP/dfunctip/queryTip.action";
			break;
		case 2960:
			url = urlPath + "znmh_FEP/tuxedo/queryEpayTodayRecords.action";
			break;
		case 2961:
			url = urlPath + "znmh_FEP/tuxedo/addBandEpayFormyNj.action";
			break;
		case 2962:
			url = urlPath + "znmh_FEP/fund/loanableFundCalculator.action";
			break;
		case 2963:
			url = urlPath + "znmh_FEP/fund/providentFundCalculator.action";
			break;
		case 2964:
			url = urlPath + "znmh_FEP/user/alipayAuthentication.action";
			break;
		case 2965:
			url = urlPath + "znmh_FEP/user/checkUserInfoForAlipay.action";
			break;
		case 2966:
			url = urlPath + "znmh_FEP/alipay/queryAlipayzmxy.action";
			break;
		case 2967:
			url = urlPath + "znmh_FEP/chinaums/queryMyCredit.action";
			break;
		case 2968:
			url = urlPath + "znmh_FEP/chinaums/openMyCredit.action";
			break;
		case 2969:
			url = urlPath + "znmh_FEP/chinaums/queryJptInfo.action";
			break;
		case 2971:
			url = urlPath + "znmh_FEP/thirdPayment/querykeyAndSavePayRecords.action";
			break;
		case 2972:
			url = urlPath + "znmh_FEP/thirdPayment/userAuthorization.action";
			break;
		case 4097:
			url = urlPath + "znmh_FEP/commonPhone/queryCommonPhone.action";
			break;
		case 4098:
			url = urlPath + "znmh_FEP/city/flight/queryLeftArrive.action";
			break;
		case 4099:
			url = urlPath + "znmh_FEP/home/addBandBizRemote.action";
			break;
		case 4100:
			url = urlPath + "znmh_FEP/tax/personTaxDetPerMon2.action";
			break;
		case 4101:
			url = urlPath + "znmh_FEP/tax/findTaxList.action";
			break;
		case 4102:
			url = urlPath + "znmh_FEP/smart/querySTBCode.action";
			break;
		case 4103:
			url = urlPath + "znmh_FEP/remote/channels.action";
			break;
		case 4104:
			url = urlPath + "znmh_FEP/remote/programsForDay.action";
			break;
		case 4105:
			url = urlPath + "znmh_FEP/smart/smartController.action";
			break;
		case 4112:
			url = urlPath + "znmh_FEP/remote/modifyChannelByUserId.action";
			break;
		case 4113:
			url = urlPath + "znmh_FEP/home/deleteBandBiz.action";
			break;
		case 4114:
			url = urlPath + "znmh_FEP/score/queryUserScore.action";
			break;
		case 4115:
			url = urlPath + "znmh_FEP/score/inserUserScore.action";
			break;
		case 4129:
			url = urlPath + "znmh_FEP/user/squaredUpdate.action";
			break;
		case 4130:
			url = urlPath + "znmh_FEP/city/agritainment/queryCode.action";
			break;
		case 4131:
			url = urlPath + "znmh_FEP/city/agritainment/queryComments.action";
			break;
		case 4132:
			url = urlPath + "znmh_FEP/city/agritainment/addGoodlv.action";
			break;
		case 4352:
			url = urlPath + "znmh_FEP/videoSurv/devAdapter.action";
			break;
		case 4353:
			url = urlPath + "znmh_FEP/videoSurv/userLogin.action";
			break;
		case 4354:
			url = urlPath + "znmh_FEP/videoSurv/getDevUrl.action";
			break;
		case 7775:
			url = urlPath + "znmh_FEP/user/checkRandomAndBind.action";
			break;
		case 7777:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySocialList.action";
			break;
		case 7778:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySocialDetail.action";
			break;
		case 7779:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySingleSocial.action";
			break;
		case 8000:
			url = urlPath + "znmh_FEP/bicycle/queryPublicStations.action";
			break;
		case 8001:
			url = urlPath + "znmh_FEP/bicycle/queryPublicStationById.action";
			break;
		case 8002:
			url = urlPath + "znmh_FEP/commons/download";
			break;
		case 8885:
			url = urlPath + "znmh_FEP/identity/queryIdentity.action";
			break;
		// Unlike the server branches, this URL is not built on the server root. Latitude and
		// longitude are read from AppConstants at call time, so they must be set first; otherwise
		// whatever values are stored there are sent.
		case 8888:
			// reverse geocoding of the current location
			url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location="
					+ AppConstants.LATITUDE + "," + AppConstants.LONGITUDE
					+ "&output=json&pois=0";
			break;
		case 65537:
			url = urlPath + "znmh_FEP/city/flight/query.action";
			break;
		case 65538:
			url = urlPath + "znmh_FEP/city/flight/queryCity.action";
			break;
		case 65539:
			url = urlPath + "znmh_FEP/city/weather/queryWeaAndAqi2.action";
			break;
		case 65540:
			url = urlPath + "znmh_FEP/city/module/list.action";
			break;
		case 77756:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77757:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77758:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77759:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77760:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77761:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77762:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77763:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77764:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77765:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77766:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77767:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77768:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77769:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77770:
			url = urlPath + "znmh_FEP/home/community/sendReqToEpoint.action";
			break;
		case 77771:
			url = urlPath + "znmh_FEP/identity/queryName.action";
			break;
		case 77772:
			url = urlPath + "znmh_FEP/city/tip/queryTipDetail.action";
			break;
		case 77773:
			url = urlPath + "znmh_FEP/city/tip/queryTip.action";
			break;
		case 77774:
			url = urlPath + "znmh_FEP/city/tip/queryColumn.action";
			break;
		case 88885:
			url = urlPath + "znmh_FEP/home/guard/updateAlarmScope.action";
			break;
		case 88888:
			url = urlPath + "znmh_FEP/me/socialSecurity/querySocial.action";
			break;
		// 1000000 maps to the same districts.action path as type 122.
		case 1000000:
			url = urlPath + "znmh_FEP/school/districts.action";
			break;
		case 1000001:
			url = urlPath + "znmh_FEP/school/schools.action";
			break;
		case 1000002:
			url = urlPath + "znmh_FEP/school/queryDetailBySchoolId.action";
			break;
		case 1000003:
			url = urlPath + "znmh_FEP/user/queryUserCiticardEntity.action";
			break;
		case 1000004:
			url = urlPath + "znmh_FEP/bloodRec/queryBloodBankTotalEntity.action";
			break;
		case 1000005:
			url = urlPath + "znmh_FEP/bloodRec/queryBloodBcpEntity.action";
			break;
		case 1000006:
			url = urlPath + "znmh_FEP/bloodRec/queryBloodRecPhone.action";
			break;
		case 1000007:
			url = urlPath + "znmh_FEP/bloodRec/queryBloodRec.action";
			break;
		case 1000008:
			url = urlPath + "znmh_FEP/calendar/queryHistiryTodayByDay.action";
			break;
		// Any type without a case, such as 43, falls back to the login URL instead of failing.
		// This default reads the property with a different built-in fallback from the one read at
		// the top, so the two hosts differ only when ip.server.url is unset.
		default:
			url = System.getProperty("ip.server.url", "http://203.0.113.20:8080/") + "znmh_FEP/login/login.action";
			break;
		}
		// Never null, because every branch assigns a string.
		return url;
	}

	/**
	 * Builds a fresh header map on every call from the IpApplication singleton, so device id, user
	 * id, real-name state and the version fields reflect the state at the moment of the send. The
	 * returned map belongs to the caller; nothing here keeps a reference to it.
	 */
	public static Map<String, String> buildHeaderParams() {
		Map<String, String> headerParams = new HashMap<>();

		IpApplication instance = IpApplication.getInstance();
		// retStatus, retMessage, appId, funcId and accessToken are always sent empty, and devType
		// is fixed at "1". Only the fields read from the application object vary between calls.
		headerParams.put("retStatus", "");
		headerParams.put("retMessage", "");
		headerParams.put("devId", instance.getCurrentDeviceId());
		headerParams.put("devType", "1");
		headerParams.put("userType", instance.getRealNameState());
		headerParams.put("appId", "");
		headerParams.put("funcId", "");
		headerParams.put("userId", instance.getCurrentUserId());
		headerParams.put("accessToken", "");
		String appName = "";
		// isGaoChun is checked first, so if both flags are true the name is gaochun. If neither is
		// true, appName is sent as an empty string.
		if (IpApplication.getInstance().isGaoChun()) {
			appName = "gaochun";
		} else if (IpApplication.getInstance().isPuKou()) {
			appName = "pukou";
		}
		headerParams.put("appName", appName);
		headerParams.put("appVersion", instance.getAppVersion());
		headerParams.put("osVersion", instance.getOsVersion());
		headerParams.put("deviceModel", instance.getDeviceModel());
		return headerParams;
	}
}

/*
 * Keeps the latest weather, city modules, config, "my" page, home list and login info as
 * snapshots, built from request results, and posts an EventBus event only when a new snapshot
 * differs from the one held (login always posts). Requests go out through two HttpRequester
 * clients that share one handler, and results come back into handleResponse or
 * handleModuleResponse, which switch on the integer request type and the success flag. Some
 * successful results send the next request themselves, forming chains: 2821 → -1006 → -1012 → 2804
 * → -1013, and -1014 → -1015 → 2713 → -1016. Failures only log, so a chain stops at the first
 * failed step.
 */
package com.ixlavik.intelligenceportal.utils.data;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.city.newreservation.ReservationUtil;
import com.ixlavik.intelligenceportal.model.LocationInfo;
import com.ixlavik.intelligenceportal.model.WeatherIndexEntity;
import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal.model.city.config.ConfigList;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleList;
import com.ixlavik.intelligenceportal.model.family.HomeEntity;
import com.ixlavik.intelligenceportal.model.family.HomeListEntity;
import com.ixlavik.intelligenceportal.model.my.main.NewParseMyMain;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationTableVersion;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationTableVersionList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.CrashReporter;
import com.ixlavik.intelligenceportal.utils.data.store.HomeStore;
import com.ixlavik.intelligenceportal.utils.data.store.MyMainStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataManager
{

	/**
	 * Shared instance, built on the first getInstance call.
	 */
	public static DataManager instance;
	private LoginStore.LoginInfo login;
	private WeatherStore.WeatherSnapshot weather;
	private ModuleStore.ModuleSnapshot modules;
	private ConfigStore.ConfigSnapshot config;
	private Context context;
	/**
	 * A field initializer runs before the constructor body, so both clients below receive this
	 * same handler.
	 */
	public Handler handler = new ResultHandler(this);

	/**
	 * Sends the network requests (plain and encrypted) and the location steps -1014, -1015 and
	 * -1016.
	 */
	private HttpRequester infoClient;
	/**
	 * Sends only the negative-typed steps of the table-version chain: -1006, -1012 and -1013.
	 */
	private HttpRequester dbClient;
	private HomeStore.HomeSnapshot home;
	private MyMainStore.MyMainSnapshot myMain;

	public DataManager(Context context) {
		this.context = context;
		infoClient = new HttpRequester(context, handler);
		dbClient = new HttpRequester(context, handler);
	}

	/**
	 * Builds the instance with the application object as its Context, so it does not hold on to
	 * any activity.
	 */
	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager(IpApplication.getInstance());
		}
		return instance;
	}

	/**
	 * 获取天气信息
	 * 
	 * @return 返回天气信息的快照
	 * @see com.ixlavik.intelligenceportal.model.WeatherIndexEntity
	 *      WeatherIndexEntity
	 */
	public final WeatherStore.WeatherSnapshot getWeather() {
		return weather;
	}

	/**
	 * 获取模块信息
	 * 
	 * @return 返回模块
	 * @see com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity
	 *      CityModuleEntity
	 */
	public final ModuleStore.ModuleSnapshot getModules() {
		return modules;
	}

	/**
	 * Each success case turns the result object into a snapshot, compares it with the held one and
	 * replaces it and posts an event only on a difference; some cases instead forward the result
	 * as the next request in a chain. The failure branch only logs.
	 */
	protected final void handleResponse(int requestType, Object object, boolean isSuccess) {
		if (isSuccess) {

			switch (requestType) {
			case 65539:
				WeatherIndexEntity weather = (WeatherIndexEntity) object;

				WeatherStore.WeatherSnapshot snapshot = new WeatherStore.WeatherSnapshot();

				snapshot.weather = weather;

				// 预报时间相同则视为天气未变化
				boolean isSame = (this.weather != null && this.weather.getWeather() != null && snapshot.getWeather() != null);
				// A missing new forecast time becomes "", so equals never runs on null. Example:
				// old "08:00", new null gives "" vs "08:00", which differs, so the snapshot is
				// replaced. Old null and new null also count as changed, because "".equals(null)
				// is false.
				if (isSame) {
					String newForecastTime = "";
					if (snapshot.getWeather().getForecastTime() != null) {
						newForecastTime = snapshot.getWeather().getForecastTime();
					}
					isSame = newForecastTime.equals(this.weather.getWeather().getForecastTime());
				}

				// With no previous snapshot, or a null weather on either side, isSame stays false,
				// so the first result always posts WeatherChangedEvent.
				if (!isSame) {
					this.weather = snapshot;
					EventBus.getDefault().post(new WeatherStore.WeatherChangedEvent());
				}

				// Printed for every successful weather result, even when nothing changed.
				System.out.println("--weatherChanged---");

				break;
			case 308:
				ConfigList configList = (ConfigList) object;

				Config config;
				Map<String, Config> configMap = new HashMap<String, Config>();
				// A null or empty config list yields an empty map. When keys repeat, the later
				// Config overwrites the earlier one.
				if (configList.getAllConfig() != null && configList.getAllConfig().size() > 0) {
					int totalSize = configList.getAllConfig().size();
					for (int i = 0; i < totalSize; i++) {
						config = (Config) configList.getAllConfig().get(i);
						configMap.put(config.getKey(), config);
					}
				}

				ConfigStore.ConfigSnapshot snapshot4 = new ConfigStore.ConfigSnapshot();

				snapshot4.configs = configMap;

				// Both maps must exist before the entry-by-entry comparison in isSameConfig runs;
				// otherwise the result counts as changed.
				isSame = (this.config != null && this.config.getConfigs() != null && snapshot4.getConfigs() != null);
				if (isSame) {
					isSame = isSameConfig(this.config.getConfigs(), snapshot4.getConfigs());
				}

				if (!isSame) {
					// The application-wide config map is replaced only together with the snapshot,
					// so the two stay in step.
					IpApplication.configMap = configMap;
					this.config = snapshot4;
					EventBus.getDefault().post(new ConfigStore.ConfigChangedEvent());
				}
				break;
			case 1024:// 更新我的页

				NewParseMyMain parseMyMain = (NewParseMyMain) object;

				MyMainStore.MyMainSnapshot amm = new MyMainStore.MyMainSnapshot();
				amm.setMyMain(parseMyMain);
				MyMainStore.MyMainSnapshot oldmm = myMain;
				// With no previous "my" page, the new one is always stored. Fields are compared
				// after appending "", so a null value becomes "null" and two nulls count as equal.
				isSame = (oldmm != null);

				if (isSame) {
					NewParseMyMain meMain1 = oldmm.getMyMain();
					NewParseMyMain meMain2 = amm.getMyMain();
					isSame = (meMain1 != null && meMain2 != null && meMain1.getMeInfo() != null
							&& meMain2.getMeInfo() != null);
					if (isSame) {
						// 用户名
						isSame = ((meMain1.getMeInfo().getUserName() + "")
								.equals(meMain2.getMeInfo().getUserName() + ""));
						// A different user name stops the comparison there: the remaining fields
						// are skipped, and isSame stays false.
						if (!isSame) {
							System.out.println("--compareusername:----" + meMain1.getMeInfo().getUserName() + "||"
									+ meMain2.getMeInfo().getUserName());
						} else {
							// 用户头像信息
							isSame = (meMain1.getMeInfo().getPictureId() + "")
									.equals(meMain2.getMeInfo().getPictureId() + "");
							// 日程数
							isSame = isSame
									&& (meMain1.getCalendarCount() + "").equals(meMain2.getCalendarCount() + "");
							// 公积金余额
							isSame = isSame
									&& (meMain1.getFund().getFundBalance() + "").equals(meMain2.getFund().getFundBalance() + "");
							// 社保余额
							boolean is_social_add = false;
							// 判断老数据中社保信息是否为空
							if (meMain1.getSocial() != null) {
								// 判断新数据中社保信息是否为空
								if (meMain2.getSocial() != null) {
									// 两者都不空
									is_social_add = (meMain1.getSocial().getSocialBalance() + "")
											.equals(meMain2.getSocial().getSocialBalance() + "");
								}
							} else {
								// 判断新数据中社保信息是否为空
								if (meMain2.getSocial() == null) {
									// 两者都空
									is_social_add = true;
								}
							}
							// The social balance matches only when both sides have social data
							// with equal balances, or neither side has any. If only one side has
							// it, the result counts as changed.
							isSame = isSame && is_social_add;

							// 驾照分
							isSame = isSame
									&& (meMain1.getDlicense().getIntegration() + "").equals(meMain2.getDlicense()
											.getIntegration() + "");
							// The count values are compared with equals directly, not through the
							// string conversion used for the other fields.
							isSame = isSame && meMain1.getCount().getCount().equals(meMain2.getCount().getCount());

							// 以下是网盘
							// 是否开启网盘服务
							isSame = isSame && (meMain1.getNetworkDisk() != null);
							if (isSame) {
								isSame = (meMain2.getNetworkDisk() != null);
								if (isSame) {
									isSame = (meMain1.getNetworkDisk().getStatus() + "").equals(meMain2
											.getNetworkDisk().getStatus() + "");
									// 所有空间
									isSame = isSame
											&& (meMain1.getNetworkDisk().getSize() + "").equals(meMain2.getNetworkDisk()
													.getSize() + "");
									// 已用空间
									isSame = isSame
											&& (meMain1.getNetworkDisk().getUsedSize() + "").equals(meMain2
													.getNetworkDisk().getUsedSize() + "");
									// 相册
									isSame = isSame
											&& (meMain1.getNetworkDisk().getCloudAlbum() + "").equals(meMain2
													.getNetworkDisk().getCloudAlbum() + "");
									// 通讯录
									isSame = isSame
											&& (meMain1.getNetworkDisk().getContacts() + "").equals(meMain2
													.getNetworkDisk().getContacts() + "");
									// 病历
									isSame = isSame
											&& (meMain1.getNetworkDisk().getMedicalReport() + "").equals(meMain2
													.getNetworkDisk().getMedicalReport() + "");
									// 征信
									isSame = isSame
											&& (meMain1.getNetworkDisk().getCreditFile() + "").equals(meMain2
													.getNetworkDisk().getCreditFile() + "");
								}

							}

						}
					}
				}
				// Any single differing field replaces the whole snapshot and posts
				// MyMainChangedEvent.
				if (!isSame) {
					this.myMain = amm;

					EventBus.getDefault().post(new MyMainStore.MyMainChangedEvent());
				}
				break;
			case 4:
				HomeListEntity homeList = (HomeListEntity) object;
				HomeStore.HomeSnapshot athome = new HomeStore.HomeSnapshot();

				athome.setHomeList(homeList);
				HomeStore.HomeSnapshot oldhome = home;

				// The comparison runs only when both sides have non-empty home lists. Otherwise
				// the result counts as changed.
				isSame = (oldhome != null && oldhome.getHomeList() != null && athome.getHomeList() != null)
						&& (oldhome.getHomeList().getHomes() != null && athome.getHomeList().getHomes() != null)
						&& (oldhome.getHomeList().getHomes().size() != 0 && athome.getHomeList().getHomes().size() != 0);

				if (isSame) {
					// Only the first home is compared, on monitor status and watchers. Example:
					// old [A, B] and new [A, C] with matching first entries post no event.
					HomeEntity homeEntity = (HomeEntity) oldhome.getHomeList().getHomes().get(0);
					HomeEntity homeEntity1 = (HomeEntity) athome.getHomeList().getHomes().get(0);
					isSame = (homeEntity.getMonitorStatus() + "").equals(homeEntity1.getMonitorStatus() + "")
							&& (homeEntity.getGraybeardWatchers() + "").equals(homeEntity1.getGraybeardWatchers() + "");
				}

				if (!isSame) {
					this.home = athome;
					EventBus.getDefault().post(new HomeStore.HomeChangedEvent());
				}
				break;
			// Start of the table-version chain: the returned table versions go to dbClient as
			// "versions" under step -1006.
			case 2821:
				ReservationUtil.log("queryTableVerisonsResponse" + object);

				System.out.println("--getVersions-" + object);
				// 获取数据表版本号
				ReservationTableVersionList versionList = (ReservationTableVersionList) object;
				ArrayList<ReservationTableVersion> needUpdateTableName = versionList.getTableList();

				Map<String, Object> nextMap1 = new HashMap<String, Object>();
				nextMap1.put("versions", needUpdateTableName);
				dbClient.sendRequestByType(-1006, nextMap1);
				break;
			// Once step -1006 succeeds, asks for the names of the tables needing update (-1012),
			// with no parameters.
			case -1006:
				ReservationUtil.log("getNeedUpdateTables");
				Map<String, Object> nextMap16 = new HashMap<String, Object>();
				// 获取需要更新的表
				dbClient.sendRequestByType(-1012, nextMap16);
				break;
			case -1012:
				ReservationUtil.log("getNeedUpdateTableName" + object);

				// Only "depart", "departType" and "hospital" are recognized, and they are added in
				// that fixed order. Example: ["hospital", "other"] becomes [{"table":"hospital"}].
				List<String> requestList = (List<String>) object;
				System.out.println("--needUpdateTable--" + requestList);
				Map<String, Object> nextMap11 = new HashMap<String, Object>();
				JSONArray requestJsonArray = new JSONArray();
				JSONObject requestJson = new JSONObject();

				// JSONObject.put declares the checked JSONException, so the calls must sit in a
				// try block.
				try {
					if (requestList.contains("depart")) {
						JSONObject tj = new JSONObject();
						tj.put("table", "depart");
						requestJsonArray.put(tj);
					}
					if (requestList.contains("departType")) {
						JSONObject tj = new JSONObject();
						tj.put("table", "departType");
						requestJsonArray.put(tj);
					}
					if (requestList.contains("hospital")) {
						JSONObject tj = new JSONObject();
						tj.put("table", "hospital");
						requestJsonArray.put(tj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				nextMap11.put("tableList", requestJsonArray);
				System.out.println("-body--" + nextMap11);
				// 如果没有需要更新的表，提示本地数据已经为最新
				if (requestJsonArray.length() == 0) {
					ReservationUtil.log("本地数据已经为最新", true);
				} else {
					// 请求下载需要更新的表数据
					infoClient.sendEncryptedRequest(2804, nextMap11);
					ReservationUtil.log("开始下载数据" + nextMap11);
				}
				break;
			// The downloaded table data goes to dbClient under "sqlJson" as step -1013. A success
			// of -1013 reaches the default case, so it ends the chain.
			case 2804:
				ReservationUtil.log("getDataFromNet:size:" + object.toString().length() + "||");

				JSONObject jsonObject = (JSONObject) object;
				System.out.println("--startUpdateTable-" + jsonObject);
				Map<String, Object> nextMap12 = new HashMap<String, Object>();
				nextMap12.put("sqlJson", jsonObject);
				// 插入SQL数据
				dbClient.sendRequestByType(-1013, nextMap12);
				break;

			case 37:
				// optInt and optString give 0 and "" for missing keys, so absent fields do not
				// throw. Unlike the other snapshots, login info is replaced and its event posted
				// on every success.
				JSONObject loginResponse = (JSONObject) object;
				LoginStore.LoginInfo snapshot2 = new LoginStore.LoginInfo();

				snapshot2.resultFlag = loginResponse.optInt("resultFlag");
				snapshot2.mobile = loginResponse.optString("mobile");
				snapshot2.userId = loginResponse.optString("userId");
				snapshot2.sessionToken = loginResponse.optString("sessionToken");
				snapshot2.sessionRandom = loginResponse.optString("sessionRandom");
				snapshot2.loginName = loginResponse.optString("loginName");
				snapshot2.realNameState = loginResponse.optString("realNameState");
				snapshot2.squred = loginResponse.optString("squred");
				this.login = snapshot2;

				EventBus.getDefault().post(new LoginStore.LoginChangedEvent());

				break;
			case 2708:
				// 上传成功
				CrashReporter.log("infoupload", getInstance().getClass(), "uploadsuccess");
				break;
			// Location chain: after the stored location is accepted (-1014), asks infoClient for
			// the pending locations (-1015).
			case -1014:
				System.out.println("----infos-add-success--");
				// 定位信息已保存，查询待上传的定位信息
				Map<String, Object> nextMap17 = new HashMap<String, Object>();
				infoClient.sendRequestByType(-1015, nextMap17);
				break;
			// After a successful encrypted upload, sends step -1016 and logs the upload as
			// successful.
			case 2713:
				System.out.println("----infos--success--");
				Map<String, Object> nextMap14 = new HashMap<String, Object>();
				infoClient.sendRequestByType(-1016, nextMap14);
				CrashReporter.log("infoupload", getInstance().getClass(), "uploadsuccess");
				break;
			case -1015:
				// Each LocationInfo becomes one JSON element under "data" and is uploaded
				// encrypted as 2713. An empty list still sends an empty array.
				JSONArray jsonArray = new JSONArray();
				List<LocationInfo> infoList = (List<LocationInfo>) object;
				Map<String, Object> nextMap15 = new HashMap<String, Object>();
				for (int i = 0; i < infoList.size(); i++) {

					jsonArray.put(((LocationInfo) infoList.get(i)).toJsonObject());
				}
				System.out.println("----infos--success--" + infoList.size());
				nextMap15.put("data", jsonArray);
				infoClient.sendEncryptedRequest(2713, nextMap15);
				break;
			default:
				break;
			}
		} else {
			// Failures are logged for the reservation steps and the location upload; no request is
			// retried, so the chain waits for its next start.
			switch (requestType) {
			case 2821:
				ReservationUtil.log("检查版本号失败", true);
				ReservationUtil.logError("检查版本号失败");
				break;
			case -1012:
				ReservationUtil.log("获取需要插入的表数据失败", true);
				ReservationUtil.logError("获取需要插入的表数据失败");
				break;
			case -1006:
				ReservationUtil.log("预约挂号数据表表版本号数据插入失败", true);
				ReservationUtil.logError("预约挂号数据表表版本号数据插入失败");
				break;
			case -1013:
				ReservationUtil.log("预约挂号基础表数据插入失败", true);
				ReservationUtil.logError("预约挂号基础表数据插入失败");
				break;
			case 2804:
				ReservationUtil.log("下载更新数据失败", true);
				ReservationUtil.logError("下载更新数据失败");
				break;
			case 2708:
				CrashReporter.log("infoupload", getInstance().getClass(), "uploadfail");
				break;
			case 2713:
				System.out.println("----infos--fail--");
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Only a successful 2623 result is handled; failures and other types are ignored.
	 */
	protected final void handleModuleResponse(int requestType, Object object, boolean isSuccess) {
		if (isSuccess) {
			switch (requestType) {
			case 2623:
				List moduleList = ((CityModuleList) object).getModuleList();
				Map moduleMap = new HashMap();
				if (moduleList != null) {
					// 去掉为空或没有KEY的模块
					for (int i = 0; i < moduleList.size(); i++) {
						if (moduleList.get(i) != null && ((CityModuleEntity) moduleList.get(i)).getKEY() != null) {
							moduleMap.put(((CityModuleEntity) moduleList.get(i)).getKEY(), moduleList.get(i));
						} else {
							moduleList.remove(i);
							i--;
						}
					}
					ModuleStore.ModuleSnapshot snapshot = new ModuleStore.ModuleSnapshot();
					snapshot.moduleList = moduleList;
					snapshot.moduleMap = moduleMap;
					// The comparison depends on order, so the same modules in a new order still
					// count as changed and are published.
					if (!ModuleStore.isSameModules(modules, snapshot)) {
						IpApplication.getInstance().moduleList = moduleList;
						IpApplication.getInstance().moduleMap = moduleMap;
						modules = snapshot;
						EventBus.getDefault().post(new ModuleStore.ModuleChangedEvent());
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 检查预约挂号数据表版本
	 */
	public final void checkVersion() {

		// Starts the table-version chain by sending an encrypted 2821 request with no parameters;
		// every later step is sent from handleResponse.
		ReservationUtil.log("--sendcheckVersion--");
		Map<String, Object> params1 = new HashMap<String, Object>();
		infoClient.sendEncryptedRequest(2821, params1);

	}

	/**
	 * 登录后刷新数据
	 */
	public final void refreshAfterLogin() {
		// Clearing modules first makes isSameModules return false for the next 2623 result, so
		// ModuleChangedEvent posts even if the modules are unchanged.
		modules = null;
		requestCityModules(true);
		requestConfig(true);
		requestWeather(true);
		System.out.println("--event-requestloginfinisheddata--");
	}

	/**
	 * 清空缓存
	 */
	public final void clearCache() {
		// With these snapshots null, the next results for these data are stored and their events
		// posted whatever their content.
		modules = null;
		myMain = null;
		home = null;
		try {
			// Any exception from clearing the application lists, such as when they are null, is
			// caught and printed, so clearing the snapshots above still holds.
			IpApplication.moduleList.clear();
			IpApplication.moduleMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void uploadUserInfo(final String user, final String channel) {

		// Either value empty means nothing is sent. The encrypted 2935 request always carries
		// state "0", and its result falls to the default case.
		if (user.equals("") || channel.equals("")) {
			return;
		}

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("user_id", user);

		param.put("channel_id", channel);

		param.put("state", "0");
		System.out.println("-----uploaduserinfo--u" + user + "c" + channel);
		infoClient.sendEncryptedRequest(2935, param);
	}

	public final void uploadLocation(double latitude, double longitude) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Coordinates are sent as their String.valueOf text under "longitude" and "latitude".
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("userid", IpApplication.getInstance().getCurrentUserId());
		params.put("moudlekey", "login");
		// uploadtype is "0" while the app is in the foreground and "1" otherwise.
		String upType = "1";
		if (IpApplication.getInstance().isAppForeGround()) {
			upType = "0";
		}
		params.put("uploadtype", upType);
		// Type -1014 starts the location chain, which then uploads all pending locations through
		// 2713.
		infoClient.sendRequestByType(-1014, params);
		CrashReporter.log("infoupload", getInstance().getClass(), "uploadlocation" + "|" + latitude + "|" + longitude + "|hasnet:" + NetworkUtils.hasNetwork(context)
				+ "|" + IpApplication.getInstance().getCurrentUserId());
	}

	public final void requestCityModules(boolean is_need_common_loading_dialog) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Results arrive in handleModuleResponse as type 2623. The flag is passed through to
		// sendRequest.
		infoClient.sendRequest(2623, param, is_need_common_loading_dialog);
	}

	public final void requestConfig(boolean is_need_common_loading_dialog) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Results arrive in handleResponse as type 308.
		infoClient.sendRequest(308, param, is_need_common_loading_dialog);
	}

	public final void requestWeather(boolean is_need_common_loading_dialog) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Results arrive in handleResponse as type 65539.
		infoClient.sendRequest(65539, param, is_need_common_loading_dialog);
	}

	public static final class ModuleStore {

		/**
		 * Returns false when there is no old snapshot or the list sizes differ. Otherwise it
		 * compares twelve fields at each index, with "" appended so that two nulls match, and
		 * returns false at the first mismatch. Example: old [A, B] and new [B, A] fail on the keys
		 * at index 0.
		 */
		public static boolean isSameModules(ModuleSnapshot old, ModuleSnapshot newModule) {
			if (old != null) {
				List<CityModuleEntity> oldModuleList = old.getModuleList();
				List<CityModuleEntity> newModuleList = newModule.getModuleList();

				if (newModuleList.size() == oldModuleList.size()) {
					for (int i = 0; i < newModuleList.size(); i++) {
						String k1 = newModuleList.get(i).getKEY() + "";
						String k2 = oldModuleList.get(i).getKEY() + "";
						boolean k = k1.equals(k2);
						if (!k) {
							return k;
						}
						String u1 = newModuleList.get(i).getMOUDLEURL() + "";
						String u2 = oldModuleList.get(i).getMOUDLEURL() + "";
						boolean u = u1.equals(u2);
						if (!u) {
							return u;
						}
						String p1 = newModuleList.get(i).getMOUDLEPIC() + "";
						String p2 = oldModuleList.get(i).getMOUDLEPIC() + "";
						boolean p = p1.equals(p2);

						if (!p) {
							return p;
						}
						String l1 = newModuleList.get(i).getMOUDLETYPE() + "";
						String l2 = oldModuleList.get(i).getMOUDLETYPE() + "";
						boolean l = l1.equals(l2);

						if (!l) {
							return l;
						}
						String v1 = newModuleList.get(i).getVALUE() + "";
						String v2 = oldModuleList.get(i).getVALUE() + "";
						boolean v = v1.equals(v2);

						if (!v) {
							return v;
						}
						String c1 = newModuleList.get(i).getCLASSID() + "";
						String c2 = oldModuleList.get(i).getCLASSID() + "";
						boolean c = c1.equals(c2);

						if (!c) {
							return c;
						}

						String sh1 = newModuleList.get(i).getSHAREDETAIL() + "";
						String sh2 = oldModuleList.get(i).getSHAREDETAIL() + "";
						boolean sh = sh1.equals(sh2);

						if (!sh) {
							return sh;
						}
						String sn1 = newModuleList.get(i).getNEEDGUIDE() + "";
						String sn2 = oldModuleList.get(i).getNEEDGUIDE() + "";
						boolean sn = sn1.equals(sn2);

						if (!sn) {
							return sn;
						}

						String td1 = newModuleList.get(i).getTIPDETAIL() + "";
						String td2 = oldModuleList.get(i).getTIPDETAIL() + "";
						boolean td = td1.equals(td2);

						if (!td) {
							return td;
						}

						String tn1 = newModuleList.get(i).getNEEDTIP() + "";
						String tn2 = oldModuleList.get(i).getNEEDTIP() + "";
						boolean tn = tn1.equals(tn2);

						if (!tn) {
							return tn;
						}

						String sd1 = newModuleList.get(i).getNEEDSHARE() + "";
						String sd2 = oldModuleList.get(i).getNEEDSHARE() + "";
						boolean sd = sd1.equals(sd2);

						if (!sd) {
							return sd;
						}
						
						String mi1 = newModuleList.get(i).getMODULEID() + "";
						String mi2 = oldModuleList.get(i).getMODULEID() + "";
						boolean mi = mi1.equals(mi2);

						if (!mi) {
							return mi;
						}
						
					}
					return true;
				}
			}

			return false;
		}

		public static final class ModuleChangedEvent {
		}

		/**
		 * The outer class sets both fields directly when it builds a snapshot; the map is keyed by
		 * module KEY.
		 */
		public static final class ModuleSnapshot {
			private Map<String, CityModuleEntity> moduleMap = new HashMap<String, CityModuleEntity>();

			/** 模块列表 */
			private List<CityModuleEntity> moduleList = new ArrayList<CityModuleEntity>();

			public final Map<String, CityModuleEntity> getModuleMap() {
				return moduleMap;
			}

			public final List<CityModuleEntity> getModuleList() {
				return moduleList;
			}

		}
	}

	public static final class WeatherStore {

		public static final class WeatherSnapshot {
			private WeatherIndexEntity weather;

			public final WeatherIndexEntity getWeather() {
				return weather;
			}

		}

		public static final class WeatherChangedEvent {
		}
	}

	public static final class LoginStore {
		/**
		 * Each field is filled from the login result key of the same name.
		 */
		public static final class LoginInfo {
			private int resultFlag;
			private String mobile;
			private String userId;
			private String sessionToken;
			private String sessionRandom;
			private String loginName;
			private String realNameState;
			private String squred;
		}

		public static final class LoginChangedEvent {
		}
	}

	public static final class ConfigStore {
		public static final class ConfigSnapshot {
			private Map<String, Config> configs = new HashMap<String, Config>();

			public final Map<String, Config> getConfigs() {
				return configs;
			}
		}

		public static final class ConfigChangedEvent {
		}
	}

	/**
	 * Returns false when the key counts differ or an old key is missing from the new map. Two null
	 * Configs under a key match, as do two null values. Example: {a:"1"} vs {a:"1"} is true, and
	 * {a:"1"} vs {b:"1"} is false.
	 */
	private static boolean isSameConfig(Map<String, Config> oldMap, Map<String, Config> newMap) {
		Iterator<String> i2 = oldMap.keySet().iterator();
		boolean d = oldMap.keySet().size() == newMap.keySet().size();
		if (!d) {
			return d;
		}
		while (i2.hasNext()) {
			String k2 = i2.next();
			if (newMap.containsKey(k2)) {
				// 如果都为空
				if (oldMap.get(k2) == null && newMap.get(k2) == null) {
					continue;
				} else {
					// Reached when at least one Config is non-null. A null old Config against a
					// non-null new one is treated as a difference.
					d = oldMap.get(k2) != null;
				}
				if (d) {
					Config v1 = oldMap.get(k2);
					Config v2 = newMap.get(k2);

					d = v1.getValue() != null && v2.getValue() != null;

					if (d) {
						// Non-null values are compared with equals, so "1" and "1 " differ.
						if (!v1.getValue().equals(v2.getValue())) {
							return false;
						}
					} else if (v1.getValue() == null && v2.getValue() == null) {

					} else {
						return false;
					}

				} else {
					return false;
				}
			} else {
				return false;
			}

		}

		// Key counts are equal and every old key matched, so the new map holds no extra key.
		return true;
	}

}

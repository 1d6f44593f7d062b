/*
 * Opens modules by key and answers whether the current user has one, all from the shared map
 * IpApplication.moduleMap, keyed by module key. Calling init first asks for the module list when
 * the map is empty; until the map fills, hasPermission returns false and getUnavailableMessage
 * returns "".
 */
package com.ixlavik.intelligenceportal.utils.module;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.utils.ModuleOpener;
import com.ixlavik.intelligenceportal.utils.data.DataManager;

/**
 * 按模块 key 打开模块（推送、网页、广告位）。用户可用的模块是服务端为其返回的模块列表（2623）。
 */
public final class AdModuleLauncher {

	private static final AdModuleLauncher INSTANCE = new AdModuleLauncher();

	private AdModuleLauncher() {
	}

	public static AdModuleLauncher getInstance() {
		return INSTANCE;
	}

	/** 模块列表尚未取得时先请求 */
	public static void init() {
		// Only an empty map triggers the request, so repeated init calls after the list has
		// arrived make no further request.
		if (IpApplication.moduleMap.isEmpty()) {
			DataManager.getInstance().requestCityModules(false);
		}
	}

	/** 模块在用户的模块列表中 */
	public static boolean hasPermission(String moduleKey) {
		return IpApplication.moduleMap.containsKey(moduleKey);
	}

	/** 未开通模块的提示：模块要求提示时为其提示内容，否则为空 */
	public static String getUnavailableMessage(String moduleKey) {
		CityModuleEntity module = IpApplication.moduleMap.get(moduleKey);
		// A module missing from the map also yields "", as does one whose NEEDTIP is anything but
		// exactly the string "1".
		if (module != null && "1".equals(module.getNEEDTIP()) && module.getTIPDETAIL() != null) {
			return module.getTIPDETAIL();
		}
		return "";
	}

	public static void launchModule(BaseActivity activity, String moduleKey) {
		// No permission check is made here; the key goes straight to ModuleOpener with "ad" as the
		// third argument.
		ModuleOpener.create(activity).openModule(moduleKey, null, "ad", null);
	}
}

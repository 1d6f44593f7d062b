/*
 * Builds a fixed list of built-in city home modules, each with a key, a drawable and a label, and
 * merges it with the configured modules held in IpApplication.moduleList. getCityModules walks the
 * configuration in its own order. A configured entry of class "城市" whose KEY matches a built-in
 * key reuses that built-in entry, taking the configured name and picture URL. An unmatched "城市"
 * entry of type "2" becomes a web module with a default icon. Both list methods are static, so the
 * singleton holds no state they depend on.
 */
package com.ixlavik.intelligenceportal.utils.city;

import android.content.Context;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.city.CityMainName;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市首页模块列表。
 */
public final class CityMainProvider {

    /**
     * Created on the first getInstance call; it has no fields of its own, so it carries no data
     * between calls.
     */
    private static CityMainProvider instance;

    public static CityMainProvider getInstance() {
        if (instance == null) {
            instance = new CityMainProvider();
        }
        return instance;
    }



    /**
     * 获取城市首页模块列表
     */
    public static List<CityMainName> getCityMainList(Context context) {
        // Stays null when the context or its resources are null, and getCityModules then passes
        // that null on instead of an empty list.
        List<CityMainName> mainModuleList = null;
        if (context != null) {
            if (context.getResources() != null) {
                // A new list and new CityMainName objects are built on each call, so renaming done
                // later by getCityModules does not leak into later calls.
                mainModuleList = new ArrayList<CityMainName>();
                // The first argument is the key compared with configured KEY values; if two
                // entries shared a key, getCityModules would always match the earlier one.
                mainModuleList.add(new CityMainName("csrdgz",
                        R.drawable.city_main_hotconcern, context.getResources()
                        .getString(R.string.city_main_hotconcern)));
                mainModuleList.add(new CityMainName("csbmrx",
                        R.drawable.city_main_telephone, context.getResources()
                        .getString(R.string.city_main_telephone)));
                mainModuleList.add(new CityMainName("csbmts",
                        R.drawable.bian_tip, context.getResources()
                        .getString(R.string.city_main_bianmin_tip)));
                mainModuleList.add(new CityMainName("csxqcx",
                        R.drawable.school_search, context.getResources()
                        .getString(R.string.city_main_school)));
                mainModuleList.add(new CityMainName("cshbcx",
                        R.drawable.city_main_plantsearch, context
                        .getResources().getString(
                                R.string.city_main_plantsearch)));
                mainModuleList.add(new CityMainName("cshc",
                        R.drawable.city_main_trainsearch, context
                        .getResources().getString(
                                R.string.city_main_trainsearch)));
                mainModuleList.add(new CityMainName("csdt",
                        R.drawable.city_main_subway, context.getResources()
                        .getString(R.string.city_main_subway)));
                mainModuleList.add(new CityMainName("cszxc",
                        R.drawable.city_main_bicycle, context.getResources()
                        .getString(R.string.city_main_bicycle)));
                mainModuleList.add(new CityMainName("cssfzcx",
                        R.drawable.city_main_identitycard, context
                        .getResources().getString(
                                R.string.city_main_identitycard)));
                mainModuleList.add(new CityMainName("cstmcx",
                        R.drawable.same_name_icon, context.getResources()
                        .getString(R.string.city_main_same_name_query)));
                mainModuleList.add(new CityMainName("csxxue",
                        R.drawable.blood_record_btn, context.getResources()
                        .getString(R.string.blood_record)));
                mainModuleList.add(new CityMainName("csybyp",
                        R.drawable.city_main_societyensure, context
                        .getResources().getString(
                                R.string.city_main_societyensure)));
                // This label and the others given as literal text are fixed strings, unlike the
                // entries read from string resources.
                mainModuleList.add(new CityMainName("cssslk",
                        R.drawable.city_main_road, "实时路况"));
                mainModuleList.add(new CityMainName("csxjbg",
                        R.drawable.city_main_docreport, "医检报告"));
                mainModuleList.add(new CityMainName("yyghnew",
                        R.drawable.reservation, context.getResources()
                        .getString(R.string.reservation)));
                mainModuleList.add(new CityMainName("cs120",
                        R.drawable.city_main_emergency, context.getResources()
                        .getString(R.string.emergency_treatment)));
                mainModuleList.add(new CityMainName("csyg", R.drawable.cloudcab,
                        "云柜"));
                mainModuleList.add(new CityMainName("gjshao",
                        R.drawable.city_scanner, "扫一扫"));
                mainModuleList.add(new CityMainName("gjsha",
                        R.drawable.city_shua, "刷一刷"));
                mainModuleList.add(new CityMainName("gjting",
                        R.drawable.city_ting,  "听一听"));
                mainModuleList.add(new CityMainName("yogcgjk",
                        R.drawable.city_cgjk,  "场馆监控"));
                mainModuleList.add(new CityMainName("csiytx",
                        R.drawable.city_iytx,  "畅游南京"));
                mainModuleList.add(new CityMainName("csbmtsweb",
                        R.drawable.city_bmtsweb,  "城市资讯"));
                mainModuleList.add(new CityMainName("csgynj",
                        R.drawable.city_gynj,  "光影南京"));
                mainModuleList.add(new CityMainName("cs_gjcx",
                        R.drawable.city_trafficsearch,  "公交出行"));
                mainModuleList.add(new CityMainName("cs_rbh",
                        R.drawable.city_rbh,  "软博会"));
            }
        }
        return mainModuleList;
    }

    /**
     * 获取城市首页所有模块列表
     */
    public static List<CityMainName> getCityModules(Context context) {
        // The result holds only modules present in the configuration; a built-in entry whose key
        // is never configured is left out.
        List<CityMainName> modules = new ArrayList<CityMainName>();
        // 获取城市模块
        List<CityMainName> mCityMainList = getCityMainList(context);
        // A null built-in list, caused by a null context or null resources, gives a null result,
        // so callers must check for null.
        if (mCityMainList == null) {
            modules = null;
        } else {
            // The outer label lets a matched built-in entry skip the type "2" check below, so each
            // configured entry yields at most one module.
            outer:
            for (int i = 0; i < IpApplication.moduleList.size(); i++) {
                // 遍历配置模块，如果含有应用模块数据则进行格式化处理返回处理后的数据列表
                if ("城市".equals(IpApplication.moduleList.get(i)
                        .getCLASSID())) {
                    // Example: configuration [X(城市, KEY csdt), Y(城市, KEY abc, type 2), Z(other
                    // class)] gives the subway built-in renamed to X's VALUE, then a web module
                    // for Y; Z gives nothing.
                    for (int j = 0; j < mCityMainList.size(); j++) {
                        if (IpApplication.moduleList.get(i).getKEY()
                                .equals(mCityMainList.get(j).getKey())) {
                            CityMainName tempModule = mCityMainList.get(j);
                            CityModuleEntity modulesCenterEntity = IpApplication.moduleList.get(i);
                            // The configured VALUE replaces the built-in label only when it is
                            // non-null and non-empty; otherwise the resource or literal label
                            // stays.
                            if (IpApplication.moduleList.get(i) != null
                                    && IpApplication.moduleList.get(i)
                                    .getVALUE() != null
                                    && !"".equals(IpApplication.moduleList
                                    .get(i).getVALUE())) {
                                tempModule.setName(IpApplication.moduleList.get(i)
                                        .getVALUE());
                            }
                            // The picture URL is copied as-is, even when it is null.
                            tempModule.setMoudlePicUrl(modulesCenterEntity.getMOUDLEPIC());
                            // The instance taken from mCityMainList is added directly, which is
                            // harmless because that list is rebuilt on every call.
                            modules.add(tempModule);
                            continue outer;
                        }
                    }
                }
                // Reached when the class is not "城市" or no built-in key matched; only type "2"
                // entries that are also in class "城市" are added here.
                if ("2".equals(IpApplication.moduleList.get(i)
                        .getMOUDLETYPE())) {
                    if ("城市".equals(IpApplication.moduleList.get(i)
                            .getCLASSID())) {
                        CityModuleEntity moduleEntity = IpApplication.moduleList.get(i);
                        // R.drawable.city_webdefault is the local fallback icon; the configured
                        // VALUE becomes the name unchanged, even when it is empty.
                        CityMainName module = new CityMainName(moduleEntity.getKEY(), R.drawable.city_webdefault, moduleEntity.getVALUE());
                        module.setMoudleUrl(moduleEntity.getMOUDLEURL());
                        module.setMoudlePicUrl(moduleEntity.getMOUDLEPIC());
                        module.setMoudleType(moduleEntity.getMOUDLETYPE());
                        modules.add(module);
                    }
                }
            }
        }
        // The order follows IpApplication.moduleList, not the built-in order of getCityMainList.
        return modules;
    }

}

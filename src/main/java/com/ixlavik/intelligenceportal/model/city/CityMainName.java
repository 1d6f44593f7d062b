/*
 * One tile of the city home screen. Key, icon and name come from the constructor. URL, picture URL
 * and type are set afterwards, for tiles configured by the server.
 */
package com.ixlavik.intelligenceportal.model.city;

/**
 * 城市首页的一个模块：key、图标、名称，网页模块另有地址。
 */
public class CityMainName {

    /** 模块key */
    private String key;
    /** 图标资源 */
    private int icon;
    /** 名称 */
    private String name;
    /** 网页模块地址 */
    private String moudleUrl;
    /** 服务端配置的图标地址 */
    private String moudlePicUrl;
    /** 模块类型："2" 为网页模块 */
    private String moudleType;

    /**
     * Only key, icon and name are needed here; the other three fields stay null until their
     * setters run.
     */
    public CityMainName(String key, int icon, String name) {
        this.key = key;
        this.icon = icon;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * The name can be replaced later, but key and icon have no setters and stay fixed.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setMoudleUrl(String moudleUrl) {
        this.moudleUrl = moudleUrl;
    }

    public void setMoudlePicUrl(String moudlePicUrl) {
        this.moudlePicUrl = moudlePicUrl;
    }

    public void setMoudleType(String moudleType) {
        this.moudleType = moudleType;
    }
}

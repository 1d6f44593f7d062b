/*
 * Runs once the map has loaded: shows the progress dialog that LoadResultHandler later dismisses,
 * starts the background road-data load and adds a full-screen MyIcon overlay sized to the map
 * view. The icon starts hidden until the detail toggle shows it.
 */
package com.dalravia.realtimeroadstatus;

import android.view.View;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.dalravia.realtimeroadstatus.element.MyIcon;

class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
    private final MainActivity mainActivity;

    MapLoadedCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onMapLoaded() { // 地图加载完成回调函数
        this.mainActivity.dialog.show();
        this.mainActivity.m_loadTask = this.mainActivity.new LoadDataTask();
        this.mainActivity.m_loadTask.execute();
        //设置图标显示在地图中心
        this.mainActivity.mi = new MyIcon(this.mainActivity);
        // The map view's measured size is stored so other handlers can compute its centre as
        // ViewWidth / 2, ViewHeight / 2.
        this.mainActivity.mi.ViewWidth = this.mainActivity.mMapView.getWidth();
        this.mainActivity.mi.ViewHeight = this.mainActivity.mMapView.getHeight();

        this.mainActivity.getWindow().addContentView(this.mainActivity.mi, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT));
        //初始状态将图标设为不可见
        this.mainActivity.mi.setVisibility(View.INVISIBLE);
    }
}

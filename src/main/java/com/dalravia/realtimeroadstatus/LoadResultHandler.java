/*
 * Receives the road-data load result, closes the progress dialog and reports success or failure
 * with a toast. On success it draws the roads, starts the one-minute refresh timer and recentres
 * the map on the point under the icon's screen centre.
 */
package com.dalravia.realtimeroadstatus;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

import java.util.Timer;

class LoadResultHandler extends Handler {
    final MainActivity mainActivity;

    LoadResultHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.mainActivity.dialog.dismiss();
        // Any obj text other than the exact failure string counts as success; obj must not be
        // null.
        if (msg.obj.toString().equals("失败")) {
            Toast.makeText(this.mainActivity, "道路数据读取失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.mainActivity, "道路数据读取成功", Toast.LENGTH_SHORT).show();

            this.mainActivity.InitAddRoads();
            this.mainActivity.mTimer = new Timer();
            // The task runs at once (delay 0) and then every 60 * 1000 = 60000 ms.
            this.mainActivity.mTimerTask = new RefreshTimerTask(this);
            //启动定时器，每分钟更新一次
            this.mainActivity.mTimer.schedule(this.mainActivity.mTimerTask,0,60 * 1000);

            //地图动画移动到图标中心位置
            Point p = new Point(this.mainActivity.mi.ViewWidth / 2, this.mainActivity.mi.ViewHeight / 2);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(this.mainActivity.mMapView.getMap().getProjection().fromScreenLocation(p));
            this.mainActivity.mMapView.getMap().animateMapStatus(status);
        }
        super.handleMessage(msg);
    }
}

/*
 * Plugs the app's location-select screen into the chat UI kit, both for picking a location to send
 * and for viewing a received one.
 */
package com.netease.nim.wangshang.chat.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasarix.wangshang.ui.module.location.LocationSelectActivity;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.uikit.api.model.location.LocationProvider;

/**
 * 聊天里的位置：选位置用应用的地址选择页（选中地点后回调），看位置用同一页面跳到给定坐标。
 */
public class NimDemoLocationProvider implements LocationProvider {

    @Override
    public void requestLocation(Context context, Callback callback) {
        // Picking is handed to NavigationHelper together with the kit's callback.
        NavigationHelper.openLocationSelectWithCallback(context, "位置", callback);
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        // The screen's static callback is cleared so that one set by an earlier pick is not left
        // attached while only viewing.
        LocationSelectActivity.callback = null;
        Intent intent = new Intent(context, LocationSelectActivity.class);
        intent.putExtra(NavigationHelper.EXTRA_TITLE, address);
        // 地址选择页按 double 读取坐标，坐标不是 (0, 0) 时跳到该处
        intent.putExtra(NavigationHelper.EXTRA_LATITUDE, latitude);
        intent.putExtra(NavigationHelper.EXTRA_LONGITUDE, longitude);
        intent.putExtra("goType", true);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

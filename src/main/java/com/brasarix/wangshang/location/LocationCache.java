/*
 * Saves and reads the last known coordinates as strings in PrefsUtil, and picks the directory the
 * app writes its files to.
 */
package com.brasarix.wangshang.location;

import android.content.Context;

import com.brasarix.wangshang.app.WSApplication;
import com.brasarix.wangshang.util.PrefsUtil;
import com.netease.nim.wangshang.chat.location.model.NimLocation;

import java.io.File;

/**
 * 最近一次定位的经纬度（存于 PrefsUtil 的 KEY_LAT/KEY_LON）、应用的存储目录，以及最近一次登录刷新的时间
 */
public class LocationCache {

    /**
     * 最近一次拿到 token 的时间（SystemClock.elapsedRealtime）
     */
    public static long lastUpdateTime;

    public static void saveLocation(NimLocation location) {
        // Coordinates are saved as decimal strings, and readDouble parses them back.
        PrefsUtil.getInstance().putValue(PrefsUtil.KEY_LAT, String.valueOf(location.getLatitude()));
        PrefsUtil.getInstance().putValue(PrefsUtil.KEY_LON, String.valueOf(location.getLongitude()));
    }

    /**
     * 没有定位过时为 0
     */
    public static double getLatitude() {
        return readDouble(PrefsUtil.KEY_LAT);
    }

    public static double getLongitude() {
        return readDouble(PrefsUtil.KEY_LON);
    }

    private static double readDouble(String key) {
        // A missing key yields the default "", whose parse throws and lands on 0; any other
        // unreadable value also reads as 0.
        Object value = PrefsUtil.getInstance().getValue(key, "");
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 应用的文件目录（外部存储可用时用外部的应用私有目录），以分隔符结尾
     */
    public static String getStoragePath() {
        Context context = WSApplication.getInstance();
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}

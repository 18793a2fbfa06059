/*
 * Hands a destination to an installed map app and describes a location. It checks whether a
 * package is installed, builds navigation URIs for two map apps and launches each with an
 * ACTION_VIEW intent bound to that app's package. It also converts coordinates between two offset
 * systems and picks address text from an AMap reverse-geocode result: an area name first, then the
 * nearest point of interest, then the township. Checking isPackageInstalled before navigating
 * matters, because startActivity throws ActivityNotFoundException when no app handles the intent.
 */
package com.brasarix.wangshang.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.brasarix.wangshang.app.WSApplication;

import java.util.List;

/**
 * Map Navigate Utility
 */
public class MapNavigator {
    /**
     * 检测是否安装该程序包
     *
     * @param packageName 应用包名
     * @return true 已安装，false 未安装
     */
    public static boolean isPackageInstalled(String packageName) {
        // 获取PackageManager
        PackageManager packageManager = WSApplication.getInstance().getPackageManager();

        // Any installed package with that name counts, whatever its version; only
        // NameNotFoundException signals absence.
        try {
            // 获取指定应用的PackageInfo
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // 如果能获取到，说明应用已安装
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // 如果抛出异常，说明应用未安装
            return false;
        }
    }

    /**
     * 高德地图导航服务
     *
     * @param context               上下文
     * @param sourceApplication     第三方调用应用名称
     * @param poiName               POI名称（可选）
     * @param lat                   纬度
     * @param lon                   经度
     * @param dev                   dev 参数
     * @param style                 style 参数
     */
    public static void navigateAmap(Context context, String sourceApplication, String poiName, String lat, String lon, String dev, String style) {
        // Values are appended as given, with no URL encoding, so the POI name and other parameters
        // must already be valid URI text.
        StringBuilder uriBuilder = new StringBuilder("androidamap://navi");
        uriBuilder.append("?sourceApplication=").append(sourceApplication);

        // The poiname parameter is left out entirely when empty.
        if (!TextUtils.isEmpty(poiName)) {
            uriBuilder.append("&poiname=").append(poiName);
        }

        uriBuilder.append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(dev)
                .append("&style=").append(style);

        Uri uri = Uri.parse(uriBuilder.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Binding the intent to one package keeps any other app from handling the URI.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    // 百度经纬度坐标转国测局坐标，返回 {纬度, 经度}
    public static double X_PI = 52.35987755982988;
    /**
     * Takes latitude first and returns {latitude, longitude} in the same order. The work is done
     * in polar form around a shifted origin, with x from longitude and y from latitude.
     */
    public static double[] bd09ToGcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLng = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        return new double[]{gcjLat, gcjLng};
    }

    /**
     * 国测局经纬度坐标转百度经纬度坐标
     * @param lat 纬度
     * @param lng 经度
     * @return {纬度, 经度}
     */
    public static double[] gcj02ToBd09(double lat, double lng) {
        // Inverse direction of bd09ToGcj02: the polar adjustment comes first and the fixed offsets
        // are added last. Example: (0, 0) gives z of 0, so the result is {0.006, 0.0065}.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }

    /**
     * 百度地图导航服务
     *
     * @param context     上下文
     * @param src         源信息
     * @param coordType   坐标系类型（可选）
     * @param latitude    纬度
     * @param longitude   经度
     */
    public static void navigateBaidu(Context context, String src, String coordType, String latitude, String longitude) {
        StringBuilder uriBuilder = new StringBuilder("baidumap://map/navi");
        uriBuilder.append("?src=").append(src);

        // coord_type is left out when empty, leaving the app's own default.
        if (!TextUtils.isEmpty(coordType)) {
            uriBuilder.append("&coord_type=").append(coordType);
        }

        // The location is sent as "latitude,longitude".
        uriBuilder.append("&location=").append(latitude).append(",").append(longitude);

        Uri uri = Uri.parse(uriBuilder.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.baidu.BaiduMap");
        context.startActivity(intent);
    }

    public static String getAddressDescription(RegeocodeAddress result, Context context) {
        String description;
        List<AoiItem> aoiList = result.getAois();
        // The first AOI wins, whatever its distance.
        if (!aoiList.isEmpty()) {
            description = aoiList.get(0).getAoiName();
        } else {
            if (!result.getPois().isEmpty()) {
                // 如果无AOI点，使用最近POI点
                List<PoiItem> poiList = result.getPois();
                PoiItem nearestPoi = null;
                int pos = 0;
                // Keeps the first POI with the smallest distance; a later equal distance does not
                // replace it.
                while ( pos < poiList.size()){
                    PoiItem item = poiList.get(pos);
                    if (nearestPoi == null ||
                            nearestPoi.getDistance() > item.getDistance()){
                        nearestPoi = item;
                    }
                    pos++;
                }
                // Example: POIs at distances 35 and 12 pick the one at 12 and show its title
                // alone. Had the nearest been at 25, "附近" would be appended, since 25 exceeds 20.
                description = (nearestPoi.getDistance() > 20) ? nearestPoi.getTitle()+ "附近" : nearestPoi.getTitle();
            } else {
                // With neither AOIs nor POIs, an empty township falls back to the fixed text
                // "当前位置".
                description = !result.getTownship().isEmpty() ? result.getTownship() : "当前位置";
            }
        }

        return description;
    }

    /**
     * Same scan as in getAddressDescription; an empty list returns null.
     */
    public static PoiItem findNearestPoi(List<PoiItem> poiList) {
        PoiItem nearestPoi = null;
        int pos = 0;
        while ( pos < poiList.size()){
            PoiItem item = poiList.get(pos);
            if (nearestPoi == null ||
                    nearestPoi.getDistance() > item.getDistance()){
                nearestPoi = item;
            }
            pos++;
        }
        return nearestPoi;
    }
}

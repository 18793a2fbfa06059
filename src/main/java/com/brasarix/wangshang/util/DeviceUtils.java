/*
 * Reads device and app facts for the rest of the app: the installed package's version name and
 * code, a persisted per-install identifier, the active network kind, external storage state and
 * screen size. Several helpers return a placeholder such as "", 0 or a marker string instead of
 * throwing when a lookup fails. getUuid keeps its result in PrefsUtil under the key "uuid", so the
 * telephony service is only consulted when the stored value is empty or "1".
 */
package com.brasarix.wangshang.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brasarix.wangshang.app.WSApplication;
import com.brasarix.wangshang.storage.CrashReporter;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Device Utility Class
 */
public class DeviceUtils {

    /**
     * Return codes of getNetworkType; 0 means no active network, or a network kind that none of
     * these constants matches.
     */
    public static final int NETWORK_WIFI = 1;// wifi网络
    public static final int NETWORK_CMWAP = 2;// GPRS wap
    public static final int NETWORK_CMNET = 3;// GPRS net

    public static boolean isAndroid6OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns the marker strings "error1", "not set" or "error" instead of throwing a
     * NameNotFoundException, so the result is never null.
     */
    public static String getPackageVersionName(Context ctx) {

        try {
            PackageManager pm = ctx.getPackageManager();
            String pkg = ctx.getPackageName();
            PackageInfo pif = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (pif == null) {
                return "error1";
            }
            return pif.versionName == null ? "not set" : pif.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 获取用户 uuid
     */
    public static String getUuid(Context ctx) {
        // A stored value of "1" is treated like an empty one and is regenerated.
        String uuid = (String) PrefsUtil.getInstance().getValue("uuid", "");
        if (TextUtils.isEmpty(uuid) || "1".equals(uuid) ) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String udId = "";
            try {
                // Without READ_PHONE_STATE, the hash of a fixed constant is stored, so the value
                // does not depend on the device. Because it is stored, it is still returned on
                // later calls even if the permission is granted afterwards.
                if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    uuid = CryptoUtils.hash("111111111111111");
                    PrefsUtil.getInstance().putValue("uuid", uuid);
                    return uuid;
                }
                udId = tm.getDeviceId();
            } catch (Exception e) {
                // Any failure while reading the device id falls back to a random UUID. It is
                // hashed and stored like a real id, so it stays fixed for this install until the
                // preference is cleared.
                udId = UUID.randomUUID().toString(); // 默认 uuid
            }
            uuid = CryptoUtils.hash(udId);
            PrefsUtil.getInstance().putValue("uuid", uuid);
        }
        return uuid;
    }

    /**
     * Reads the ro.serialno system property through reflection on the hidden
     * android.os.SystemProperties class; any failure yields "".
     */
    private static String getSerialNo() {
        String serialNo = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            serialNo = (String) get.invoke(clazz, "ro.serialno");
        } catch (Exception ignored) {
        }
        return serialNo;
    }

    /**
     * Only the read-write mounted state counts; a read-only mount returns false.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns "" both when the package has no version name and when the lookup throws; the
     * exception is reported to CrashReporter and not rethrown.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            CrashReporter.getInstance().report(e, "DeviceUtils->getAppVersionName()", false);
        }
        return versionName;
    }

    /**
     * Returns 0 when the lookup fails or the code is not positive, so 0 doubles as "unknown".
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            if (versionCode == 0 || versionCode <= 0) {
                return 0;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().report(e, "DeviceUtils->getAppVersionCode()", false);
        }
        return versionCode;
    }

    /**
     * Example: active Wi-Fi gives NETWORK_WIFI. Mobile with extra info "CMNET" (compared in lower
     * case) gives NETWORK_CMNET, and any other non-empty extra info gives NETWORK_CMWAP. Mobile
     * with empty extra info falls through to 0.
     */
    public static int getNetworkType() {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) WSApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    return NETWORK_CMNET;
                } else {
                    return NETWORK_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return netType;
    }

    /**
     * @return the screen width
     */
    public static int getScreenWidth() {
        // Pixel size from the application's display metrics, which follow the current orientation.
        return WSApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the screen height
     */
    public static int getScreenHeight() {
        return WSApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}

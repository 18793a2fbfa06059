/*
 * Stores app-wide key/value data, mostly login state, in one private SharedPreferences file. A
 * lazily created singleton holds the preferences and one shared Editor. putValue and getValue pick
 * the typed accessor from the runtime type of the value or the default. The static helpers wrap
 * them for fixed keys. A read must pass a default of the same type the key was written with,
 * because the default alone selects the getter.
 */
package com.brasarix.wangshang.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.brasarix.wangshang.app.WSApplication;

/**
 * 获取/存储sharepreference的键值对数据
 * 如存储APP全局变量
 *
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "ymd_data";
    private static volatile PrefsUtil instance;
    /**
     * These are static but assigned in the constructor, so they stay null until an instance is
     * built. Every static helper calls getInstance first for that reason.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static int counter = 0;

    public PrefsUtil() {
        prefs = WSApplication.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Double-checked locking: the volatile field ensures another thread never sees a partly built
     * instance.
     */
    public static PrefsUtil getInstance() {
        if (instance == null) {
            synchronized (PrefsUtil.class) {
                if (instance == null) {
                    instance = new PrefsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * apply() updates memory at once and writes the file in the background. Types other than the
     * five handled are stored as their toString() text, and a null value throws
     * NullPointerException at value.toString().
     */
    public void putValue(String key, Object value) {
        // 设置值
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The default's type selects the getter, e.g. getValue(KEY_IS_LOGIN, false) calls getBoolean.
     * A key written with another type makes the typed getter throw ClassCastException. A null or
     * unsupported default reads a String with null as fallback.
     */
    public Object getValue(String key, Object defValue) {
        // 获取值
        if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else {
            return prefs.getString(key, null);
        }
    }

    /**
     * 用户手机号
     */
    public static final String KEY_LOGIN_MOBILE = "login_mobile";
    /**
     * 用户登录密码
     */
    public static final String KEY_LOGIN_PWD = "login_pwd";
    /**
     * 用户登录的authorization
     */
    public static final String KEY_AUTHORIZATION = "authorization";
    /**
     * 是否成功登录
     */
    public static final String KEY_IS_LOGIN = "is_login";
    /**
     * 上次成功登录的启动时间（ms）
     */
    public static final String KEY_LAST_LOGIN_ELAPSED_TIME = "last_login_elapsed_time";
    /**
     * 经纬度
     */
    public static final String KEY_LAT = "lat";
    public static final String KEY_LON = "lon";
    /**
     * 用户唯一标识符
     */
    public static final String KEY_UUID = "uuid";

    public static String getLoginMobile(){
        // With "" as default, a missing key yields an empty string rather than null.
        Object obj = getInstance().getValue(KEY_LOGIN_MOBILE, "");
        if(obj == null) return null;
        return (String)obj;
    }

    public static void saveLoginCredentials(String mobile, String pwd, String authorization){
        // All three values are required; if any is null nothing is written, so the stored trio is
        // never updated only in part.
        if(mobile==null||pwd==null||authorization==null) return;
        getInstance().putValue(KEY_LOGIN_MOBILE, mobile);
        getInstance().putValue(KEY_LOGIN_PWD, pwd);
        getInstance().putValue(KEY_AUTHORIZATION, authorization);
    }

    public static void saveLoginPwd(String pwd){
        if(pwd==null) return;
        getInstance().putValue(KEY_LOGIN_PWD, pwd);
    }

    public static String getLoginPwd(){
        Object obj = getInstance().getValue(KEY_LOGIN_PWD, "");
        if(obj == null) return null;
        return (String)obj;
    }

    public static String getAuthorization() {
        Object obj = getInstance().getValue(KEY_AUTHORIZATION, "");
        if (obj == null) return null;
        return (String) obj;
    }

    public static void saveAuthorization(String authorization) {
        if (authorization == null) return;
        getInstance().putValue(KEY_AUTHORIZATION, authorization);
    }

    public static boolean isLogin(){
        Object obj = getInstance().getValue(KEY_IS_LOGIN, false);
        if(obj == null) return false;
        return (boolean)obj;
    }

    public static void setLogin(boolean isLogin){
        getInstance().putValue(KEY_IS_LOGIN, isLogin);
    }

    /**
     * 记录上次启动时间elapsedTime
     */
    public static void recordLoginTime(){
        // elapsedRealtime counts milliseconds since boot and restarts at zero after a reboot. The
        // stored value is only comparable with readings taken before the next reboot.
        getInstance().putValue(KEY_LAST_LOGIN_ELAPSED_TIME, SystemClock.elapsedRealtime());
    }

    /**
     * 获取上次登录的启动时间elapsedTime
     */
    public static long getLastLoginElapsedTime(){
        // (long)0 boxes to a Long, so getLong is chosen and a missing key returns 0. A plain 0
        // would box to Integer, select getInt, and make the cast to long fail.
        Object obj = getInstance().getValue(KEY_LAST_LOGIN_ELAPSED_TIME, (long)0);
        return (long)obj;
    }

    /**
     * 登录验证的短信验证码发送时间
     */
    public static final String KEY_VERIFY_CODE_SEND_TIME = "vertify_code_send_time";
    /**
     * 商圈的id
     */
    public static final String KEY_STORE_ID = "store_id";

    public static final String KEY_DOWNLOAD_ID = "downloadId";
}

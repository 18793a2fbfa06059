// Stand-in for the NIM UI kit: MPermission, runtime permission requests whose outcome is delivered
// to the activity's methods annotated @OnMPermissionGranted / @OnMPermissionDenied /
// @OnMPermissionNeverAskAgain with the request code.
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests are built fluently from with(activity), setRequestCode and
 * permissions, then request() asks the system only for those not yet granted, or calls the granted
 * handler at once when none is missing. The activity must pass its onRequestPermissionsResult
 * arguments to the static onRequestPermissionsResult, which picks the granted, never-ask-again or
 * denied outcome. Each outcome goes by reflection to a parameterless method of the activity or a
 * superclass whose annotation value equals the request code. With no such method nothing happens,
 * and a failing handler is rethrown wrapped in a RuntimeException.
 */
public class MPermission {

    private static final String TAG = "MPermission";

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions != null ? permissions : new String[0];
        return this;
    }

    /**
     * Asks the system for the permissions not yet granted; when all are already granted the
     * @OnMPermissionGranted method runs at once.
     */
    public void request() {
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * To be called from the activity's onRequestPermissionsResult: all granted calls the
     * @OnMPermissionGranted method; otherwise @OnMPermissionNeverAskAgain when the system will no
     * longer ask for a refused one, else @OnMPermissionDenied. A method carrying both failure
     * annotations runs once.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (allGranted) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else if (neverAskAgain && hasMethod(activity, OnMPermissionNeverAskAgain.class, requestCode)) {
            invoke(activity, OnMPermissionNeverAskAgain.class, requestCode);
        } else {
            invoke(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    private static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /**
     * Logs which of the permissions are granted, before (preRequest) or after a request.
     */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        if (permissions == null) {
            return;
        }
        for (String p : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, (preRequest ? "before request: " : "after request: ") + p + (granted ? " granted" : " denied"));
        }
    }

    private static boolean hasMethod(Object target, Class<? extends Annotation> annotation, int requestCode) {
        return findMethod(target, annotation, requestCode) != null;
    }

    private static Method findMethod(Object target, Class<? extends Annotation> annotation, int requestCode) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(annotation);
                if (a != null && codeOf(a) == requestCode && m.getParameterTypes().length == 0) {
                    return m;
                }
            }
        }
        return null;
    }

    private static int codeOf(Annotation a) {
        if (a instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) a).value();
        } else if (a instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) a).value();
        } else if (a instanceof OnMPermissionNeverAskAgain) {
            return ((OnMPermissionNeverAskAgain) a).value();
        }
        return Integer.MIN_VALUE;
    }

    private static void invoke(Object target, Class<? extends Annotation> annotation, int requestCode) {
        Method m = findMethod(target, annotation, requestCode);
        if (m == null) {
            return;
        }
        try {
            m.setAccessible(true);
            m.invoke(target);
        } catch (Exception e) {
            throw new RuntimeException("MPermission: calling " + m.getName() + " failed", e);
        }
    }
}

/*
 * Converts between dp, sp and px, reads screen sizes from DisplayMetrics, and sizes TabLayout
 * tabs. Instance methods come from a lazily created singleton holding the application context.
 * Some methods read metrics from the context passed in, others from WSApplication or
 * Resources.getSystem(). Each result therefore follows whichever resources that method uses.
 */
package com.brasarix.wangshang.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.app.WSApplication;
import com.brasarix.wangshang.storage.CrashReporter;

import java.lang.reflect.Field;

/**
 * 计算与屏幕有关事件的工具类
 */
public class ScreenUtil2 {

    private Context appContext;
    private static ScreenUtil2 instance;
    private ScreenUtil2(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Not synchronized; the first caller's context fixes appContext. It is turned into the
     * application context so no Activity is held.
     */
    public static ScreenUtil2 getInstance(Context context) {
        if (null == instance) {
            instance = new ScreenUtil2(context);
        }
        return instance;
    }

    /**
     * dp转px
     * @param dpValue dp单位的值
     * @return int px值
     */
    public int dp2px(float dpValue) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: at
        // density 2.75, 10dp gives 27.5 + 0.5 = 28.
        return (int) (0.5 + getDensity(appContext) * dpValue);
    }

    /**
     * dp转px
     * @param dpValue dp单位的值
     * @return int px值
     */
    public int dp2px(int dpValue) {
        // Same formula as the float overload; an int argument gives the same result either way.
        return (int) (0.5 + getDensity(appContext) * dpValue);
    }

    /**
     * sp转化为px
     * @param context 当前Activity的上下文
     * @param spValue sp单位的值
     * @return int px值
     */
    public int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so the same sp value gives more
        // pixels when larger text is chosen, unlike dp.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * px值转换为dp单位的值
     * @param pxValue px单位的值
     * @return dp单位的值
     */
    public int px2dp(float pxValue) {
        final float scale = WSApplication.getInstance().getResources().getDisplayMetrics().density;
        // Rounds to nearest: 28px at density 2.75 is 10.18 + 0.5, cast to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return WSApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 改变tablayout指示器的宽度
     */
    public static void setIndicatorPadding(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField searches only the runtime class itself. A TabLayout subclass, or a
            // TabLayout without this private field, raises NoSuchFieldException, which is
            // reported, and the method then changes nothing.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            CrashReporter.getInstance().report(e, "HomeFragment->setIndicator1()", false);
        }
        if (tabStrip != null) {
            tabStrip.setAccessible(true);
        }
        LinearLayout layout = null;
        try {
            if (tabStrip != null) {
                layout = (LinearLayout) tabStrip.get(tabLayout);
            }
        } catch (IllegalAccessException e) {
            CrashReporter.getInstance().report(e, "HomeFragment->setIndicator2()", false);
        }

        // Uses the system display metrics rather than an app context; the cast truncates, e.g.
        // 8dip at density 2.75 is 22px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        // If the strip could not be read, the loop bound is 0 and no tab is touched.
        for (int i = 0; i < (layout != null ? layout.getChildCount() : 0); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes all tabs share the strip width equally. The margins then
            // narrow each tab by left and right pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // before Android 3.2 (API 13)
        if (Build.VERSION.SDK_INT < 13) {
            return new Point(display.getWidth(), display.getHeight());
        }
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Title Tab单个宽度（对于固定宽度状态）
     */
    public static int calcTabWidth(Context context, int len) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int normalPadding = context.getResources().getDimensionPixelOffset(R.dimen.margin_5);
        int mainPadding = context.getResources().getDimensionPixelOffset(R.dimen.margin_24);
        int addBtnViewWidth = context.getResources().getDimensionPixelOffset(R.dimen.margin_50);
        // For example, with width 1080px, margin_5 = 15px, margin_24 = 72px, margin_50 = 150px and
        // len 4: 1080 − 72 − 150 − 15 × 5 = 783, and 783 / 4 = 195 by integer division. A len of 0
        // throws ArithmeticException.
        int titleWidth = width - mainPadding - addBtnViewWidth - normalPadding * (len + 1);
        return titleWidth / len;
    }
}

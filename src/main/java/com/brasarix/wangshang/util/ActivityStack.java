/*
 * Keeps one app-wide stack of open AppCompatActivity instances, so any code can get the top one,
 * look one up or finish one by its exact class, or finish them all. Activities enter through push
 * and leave through removeActivity, finishActivity or exitApp. The stack is created on the first
 * push, so the other methods expect at least one push beforehand.
 */
package com.brasarix.wangshang.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.Stack;

/**
 * 用Activity堆栈来管理多个Activity
 */
public class ActivityStack {
    private Stack<AppCompatActivity> activities; // Activity栈

    /**
     * The holder class is initialised, and the single instance built, only when getInstance first
     * reads INSTANCE.
     */
    private static class SingletonHolder {
        static final ActivityStack INSTANCE = new ActivityStack();
    }

    /**
     * 私有化构造器
     */
    private ActivityStack() {
    }

    /**
     * 单一实例
     */
    public static ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 添加Activity
     */
    public void push(AppCompatActivity activity) {
        if (activities == null) {
            activities = new Stack<AppCompatActivity>();
        }
        // Appends to the top of the stack; pushing the same activity twice keeps two entries.
        activities.add(activity);
    }

    /**
     * 移除Activity
     */
    public void removeActivity(AppCompatActivity activity) {
        if (activity != null) {
            // If the activity was pushed twice, only its first entry is removed.
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    /**
     * 删除并结束Activity
     */
    private void finishAndRemove(AppCompatActivity activity) {
        if (activity != null) {
            if (activities.contains(activity)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Class<? extends AppCompatActivity> clazz) {
        AppCompatActivity finishActivity = null;
        // There is no break, so the last match wins: the most recently pushed activity of exactly
        // that class is finished, and subclasses do not match. If nothing matches, finishAndRemove
        // gets null and does nothing.
        for (AppCompatActivity a : activities) {
            if (a.getClass().equals(clazz)) {
                finishActivity = a;
            }
        }
        finishAndRemove(finishActivity);
    }

    /**
     * 结束所有Activity
     */
    private void finishAllActivities() {
        int size = activities.size();
        // Finishes from the bottom of the stack to the top, then empties the stack in one step.
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }


    /**
     * 应用程序退出
     */
    public void exitApp(Context context) {
        try {
            finishAllActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前最上层的 Activity
     *
     * @return Activity
     */
    public AppCompatActivity getTopActivity() {
        // Stack.peek throws EmptyStackException when nothing is stacked.
        return activities.peek();
    }


    /**
     * 获取指定的Activity
     *
     * @param clazz 指定的Activity class
     */
    public <T extends AppCompatActivity> T getActivity(Class<T> clazz) {
        T activity = null;
        // Stops at the first match, which is the oldest instance, unlike finishActivity, which
        // takes the newest; gives null when nothing matches.
        for (AppCompatActivity a : activities) {
            if (a.getClass().equals(clazz)) {
                activity = (T) a;
                break;
            }
        }
        return activity;
    }

}

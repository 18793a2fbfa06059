package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Stand-in for SwipeBackLayout's SwipeBackActivityHelper (me.imid.swipebacklayout.lib.app):
 * gives an activity its {@link SwipeBackLayout}. onActivityCreate (before setContentView) makes
 * the window background transparent and builds the layout; onPostCreate moves the window content
 * into it.
 */
public class SwipeBackActivityHelper {

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackground(null);
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}

// Stand-in for the NIM UI kit: UI, the kit's base activity (an AppCompatActivity) with a toolbar
// set up from ToolBarOptions, typed view lookup and keyboard show/hide.
package com.netease.nim.uikit.common.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class UI extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Finds the toolbar by id and applies the options: title, logo and (when
     * displayHomeAsUpEnabled) a navigation button that goes back. The toolbar becomes the action
     * bar unless the theme already has one.
     */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        toolbar = (Toolbar) findViewById(toolBarId);
        if (toolbar == null) {
            return;
        }
        if (getSupportActionBar() == null) {
            try {
                setSupportActionBar(toolbar);
            } catch (IllegalStateException e) {
                // the window already provides an action bar; keep the toolbar as a plain view
            }
        }
        if (options == null) {
            options = new ToolBarOptions();
        }
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        } else if (!TextUtils.isEmpty(options.titleString)) {
            toolbar.setTitle(options.titleString);
        }
        if (options.logoId != 0) {
            toolbar.setLogo(options.logoId);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(options.isNeedNavigate && displayHomeAsUpEnabled());
        }
        if (options.isNeedNavigate && displayHomeAsUpEnabled()) {
            if (options.navigateId != 0) {
                toolbar.setNavigationIcon(options.navigateId);
            } else {
                DrawerArrowDrawable arrow = new DrawerArrowDrawable(toolbar.getContext());
                arrow.setProgress(1f);
                toolbar.setNavigationIcon(arrow);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigateUpClicked();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * Whether the toolbar may show the back button; a screen that is a start point returns false.
     */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    /**
     * The toolbar's back button; closes the screen like the back key.
     */
    public void onNavigateUpClicked() {
        onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Shows the soft keyboard for the focused view, or hides it.
     */
    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = getCurrentFocus();
        if (isShow) {
            if (focus == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(focus, 0);
            }
        } else if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

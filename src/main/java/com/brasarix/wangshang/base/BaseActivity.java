/*
 * Base activity for the app's screens. onCreate registers a receiver for the exit_login_action
 * broadcast and attaches the swipe-back helper. It then inflates getLayoutId() and calls initView,
 * initListener and initData in that order, and pushes itself onto ActivityStack. One loading
 * dialog per activity is built lazily and released on close or destroy. Forced-logout notices
 * reach onExitLogin and are shown in a single process-wide TipDialog on the top activity.
 * onDestroy undoes the stack entry, the dialog and the receiver registration.
 */
package com.brasarix.wangshang.base;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.receiver.ExitLoginReceiver;
import com.brasarix.wangshang.storage.CrashReporter;
import com.brasarix.wangshang.ui.dialog.LoadingDialogFactory;
import com.brasarix.wangshang.ui.dialog.TipDialog;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.util.ActivityStack;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.wangshang.chat.config.preference.Preferences;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nim.wangshang.ws.login.LogoutHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Activity基类，管理加载对话框、侧滑返回以及被迫下线提示
 */
public abstract class BaseActivity extends RxAppCompatActivity implements BaseView2, ExitLoginReceiver.OnExitLoginListener,SwipeBackActivityBase {

    /**
     * Created in onCreate after setContentView and before initView, so subclasses can use it from
     * initView onward.
     */
    public RxPermissions rxPermissions;
    /**
     * Self reference set first in onCreate; logout uses it as the context for navigation.
     */
    protected AppCompatActivity activity;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, or the
     * receiver leaks or unregistering fails.
     */
    private ExitLoginReceiver exitLoginReceiver;
    private SwipeBackActivityHelper swipeBackHelper;
    /**
     * Assigned after setContentView from the helper, with only left-edge swipes tracked.
     */
    public SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Only the exit_login_action broadcast is filtered in, and this activity is handed to the
        // receiver as its OnExitLoginListener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("exit_login_action");
        exitLoginReceiver = new ExitLoginReceiver(this);
        registerReceiver(exitLoginReceiver, intentFilter);

        // The helper must exist and run onActivityCreate before setContentView. getSwipeBackLayout
        // below dereferences it, so moving this later breaks onCreate.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();

        // The layout is set before initView so subclasses can look up views there.
        setContentView(getLayoutId());
        rxPermissions = new RxPermissions(this);

        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // The fixed order lets listeners attach to views already bound in initView, and lets
        // initData drive both.
        initView(savedInstanceState);
        initListener();


        initData();
        // 添加到Activity栈
        ActivityStack.getInstance().push(this);
    }



    Dialog loadingDialog = null;
    /**
     * An existing dialog is reused, so cancelable only takes effect when a new dialog is built.
     * show is skipped if the dialog is already visible. Any throwable is reported to CrashReporter
     * instead of propagating to the caller.
     */
    public void showLoadingDialog(boolean cancelable) {
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.createLoadingDialog(this, cancelable);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Throwable e) {
            CrashReporter.getInstance().reportError(e, "BaseActivity->showDialog()", false);
        }
    }

    /**
     * This does nothing when no dialog exists. If dismiss throws, the error is reported and the
     * field keeps its reference.
     */
    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                // The field is cleared after dismiss, so the next showLoadingDialog builds a new
                // dialog with the new cancelable value.
                loadingDialog = null;
            } catch (Throwable e) {
                CrashReporter.getInstance().reportError(e, "BaseActivity->closeDialog()", false);
            }
        }
    }


    @Override
    public void showLoading(String loadingText) {
        showLoadingDialog(true);
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String from, String code, String error) {
        if("cancelOrdersPresenterBase".equals(from)){

        }
    }

    @Override
    public void onSuccess(String from, Object data) { }


    /**
     * Layout resource that onCreate inflates before initView runs.
     */
    protected abstract int getLayoutId();
    public abstract void initView(Bundle savedInstanceState);
    public abstract void initListener();
    public abstract void initData();



    /**
     * onPostCreate runs after onCreate has set the content view, which the helper's post-create
     * step needs.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    /**
     * When the normal lookup finds nothing, the swipe-back helper's own view tree is searched. The
     * null check covers calls made before onCreate creates the helper. If the fallback throws, the
     * trace is printed and null is returned.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (v == null && swipeBackHelper != null) {
            try {
                return (T) swipeBackHelper.findViewById(id);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * The window is made translucent first so the activity underneath shows while this one slides
     * away.
     */
    @Override
    public void scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Removing this activity from ActivityStack first means getTopActivity stops returning it. The
     * dialog is closed so its window does not outlive the activity. The receiver is unregistered
     * only if onCreate created it.
     */
    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        closeLoadingDialog();
        super.onDestroy();
        if (exitLoginReceiver != null) {
            unregisterReceiver(exitLoginReceiver);
        }

    }

    private void emptyPlaceholder() { }

    /**
     * Static, so one forced-logout dialog is shared by every BaseActivity in the process. Each
     * registered activity gets the broadcast, but only one dialog appears.
     */
    private static TipDialog exitLoginDialog;

    @Override
    public void onExitLogin(String intentFilterTag, String type, String msg) {
        if (TextUtils.equals(intentFilterTag, "exit_login_action")) {
            if (TextUtils.isEmpty(msg)) {
                if (TextUtils.equals("1", type)) {
                    msg = getString(R.string.equipment_login);
                } else if (TextUtils.equals("2", type)) {
                    msg = getString(R.string.ban_login);
                } else if (TextUtils.equals("3", type)) {
                }
            }
            // The dialog is built on the top activity rather than on this one. Once built, it
            // keeps its first message, and later broadcasts reuse it without changing the text.
            if (exitLoginDialog == null) {
                exitLoginDialog = new TipDialog(ActivityStack.getInstance().getTopActivity(), msg, "", "");
            }
            exitLoginDialog.setNotCancelable();
            exitLoginDialog.hideCancel();
            // Pressing OK clears the static, so the next broadcast builds a fresh dialog with its
            // own message.
            exitLoginDialog.setCallback(new OnObjectClickListener() {
                @Override
                public void onClick(int position, Object t) {
                    if (position == R.id.dialog_ok) {
                        exitLoginDialog = null;
                    }
                }
            });
            // Several activities call this for the same broadcast; the check keeps the shared
            // dialog from being shown twice.
            if (!exitLoginDialog.isDialogShowing()) {
                exitLoginDialog.showDialog();
            }
        }
    }

    public TextView reloadTextView;

    public LinearLayout networkProblemLayout;

    /**
     * Binds the network-error views by id. If the subclass layout lacks those ids, both fields are
     * null.
     */
    public void initNetworkView() {
        networkProblemLayout = (LinearLayout) findViewById(R.id.network_problem_ll);
        reloadTextView = (TextView) findViewById(R.id.reload_tv);
    }

    /**
     * Clears the saved user token and calls LogoutHelper.logout. Then it opens LoginActiivty and
     * finishes this activity before calling MainActivity.logout.
     */
    public void logout() {
        Preferences.saveUserToken("");
        LogoutHelper.logout();
        NavigationHelper.openActivityAndFinish(activity, LoginActiivty.class, true);
        MainActivity.logout();
    }
}

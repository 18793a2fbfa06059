/*
 * Base fragment that inflates getLayoutId() once and caches the root view. initView, initListener
 * and initData therefore run only on the first onCreateView, and later view creations return the
 * same root. It keeps the host activity captured in onCreate and a lazily built loading dialog
 * that is only shown or closed while the fragment is added. Subclasses can also bind a
 * network-error layout.
 */
package com.brasarix.wangshang.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.storage.CrashReporter;
import com.brasarix.wangshang.ui.dialog.LoadingDialogFactory;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Fragment基类，管理加载对话框以及网络异常视图
 *
 */
public abstract class BaseFragment extends RxFragment {

    /**
     * Captured in onCreate; the cast throws if the host is not an AppCompatActivity.
     */
    protected AppCompatActivity activity;
    /**
     * Cached after the first inflation and returned on every later onCreateView.
     */
    View rootView;

    Dialog loadingDialog = null;

    /**
     * Does nothing unless the fragment is added, since getActivity supplies the dialog's context.
     * A reused dialog keeps the cancelable value it was built with.
     */
    public void showLoadingDialog(int key, boolean cancelable) {
        if (isAdded()) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.createLoadingDialog(getActivity(), cancelable);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * A no-op while the fragment is not added, in which case the dialog reference is kept.
     */
    public void closeLoadingDialog() {
        if (isAdded()) {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                } catch (Throwable e) {
                    CrashReporter.getInstance().reportError(e, "BaseFragment->closeDialog()", false);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: coming back from another screen calls onCreateView again, and the cached
        // rootView is returned without rerunning the three init methods.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView, savedInstanceState);
            initListener();
            initData();
        }
        return rootView;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 实现图层
     *
     * @param savedInstanceState
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 加载布局
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 监听事件
     */
    public abstract void initListener();

    /**
     * 数据加载
     */
    public abstract void initData();


    public TextView reloadTextView;

    public LinearLayout networkProblemLayout;

    /**
     * Looks the ids up in the given root view. Call it from initView with the view passed there.
     */
    public void initNetworkView(View view) {
        networkProblemLayout = (LinearLayout) view.findViewById(R.id.network_problem_ll);
        reloadTextView = (TextView) view.findViewById(R.id.reload_tv);
    }

    /**
     * Returns false when initNetworkView was never called or the layout has no network_problem_ll.
     */
    public boolean isNetworkProblemShown() {
        return networkProblemLayout != null
                && networkProblemLayout.getVisibility() == View.VISIBLE;
    }

}

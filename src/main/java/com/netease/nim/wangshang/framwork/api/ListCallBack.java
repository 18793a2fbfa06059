/*
 * Same flow as CallBack, for list replies. A BaseListModel becomes onSuccess with the List data or
 * onFail with its code, and the bound LifeSubscription gets state 0 for any server reply. Code 100
 * fails with empty info and then opens the token dialog on an EducationActivity or
 * EducationFragment target. Stream errors are sorted by a ping check into -3 or -4 and always end
 * with a toast.
 */
package com.netease.nim.wangshang.framwork.api;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.app.WSApplication;
import com.netease.nim.wangshang.framwork.base.EducationActivity;
import com.netease.nim.wangshang.framwork.base.EducationFragment;
import com.netease.nim.wangshang.framwork.model.BaseListModel;
import com.netease.nim.wangshang.framwork.protocol.LifeSubscription;
import com.netease.nim.wangshang.framwork.tool.NetworkUtils;
import com.netease.nim.wangshang.framwork.tool.ToastUtils;
import com.netease.nim.wangshang.framwork.widget.dialog.listener.OnBtnClickL;

import java.util.List;

import rx.Subscriber;

public abstract class ListCallBack<T> extends Subscriber<BaseListModel<T>> {
    private final String TAG = ListCallBack.class.getSimpleName();
    /**
     * Set through setTarget. With no target, every reply is dropped without a call.
     */
    private LifeSubscription state;

    public void setTarget(LifeSubscription state) {
        this.state = state;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onfail();
    }

    @Override
    public void onNext(BaseListModel<T> model) {
        if (model.getCode() == 0 && state != null) {
            state.setState(0);
            onSuccess(model.getData(), model.getInfo());
        } else if (state != null && model.getCode() == 100) {
            state.setState(0);
            onFail(model.getCode(), "");
            if (state instanceof EducationActivity) {
                ((EducationActivity) state).showTokenOverDialog(model.getInfo(), new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {

                    }
                });
            } else if (state instanceof EducationFragment) {
                ((EducationFragment) state).showTokenOverDialog(model.getInfo(), new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {

                    }
                });
            }
        } else if (state != null) {
            state.setState(0);
            onFail(model.getCode(), model.getInfo());
        }
    }

    /**
     * Example: a timeout while the ping still succeeds gives state -4, onFail(-4, "") and the
     * server_net_error toast.
     */
    public void onfail() {
        if (!NetworkUtils.isAvailableByPing()) {
            if (state != null) {
                state.setState(-3);
                onFail(-3, "");
            }
            ToastUtils.showShort(WSApplication.getInstance().getString(R.string.native_net_error));
        } else {
            if (state != null) {
                state.setState(-4);
                onFail(-4, "");
            }
            ToastUtils.showShort(WSApplication.getInstance().getString(R.string.server_net_error));
        }
    }

    public abstract void onSuccess(List<T> data, String info);

    public abstract void onFail(int code, String info);
}

/*
 * Subscriber for replies without the BaseModel wrapper. Every item goes straight to onSuccess with
 * no code check and no state change. Stream errors go through the same ping-based sorting as the
 * other callbacks.
 */
package com.netease.nim.wangshang.framwork.api;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.app.WSApplication;
import com.netease.nim.wangshang.framwork.protocol.LifeSubscription;
import com.netease.nim.wangshang.framwork.tool.NetworkUtils;
import com.netease.nim.wangshang.framwork.tool.ToastUtils;

import rx.Subscriber;

public abstract class SpecialCallBack<T> extends Subscriber<T> {
    private final String TAG = SpecialCallBack.class.getSimpleName();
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
    public void onNext(T o) {
        onSuccess(o);
    }

    /**
     * onFail takes no arguments here and runs only when a target is set. The -3 or -4 code is
     * visible only through the state, and the toast shows either way.
     */
    public void onfail() {
        if (!NetworkUtils.isAvailableByPing()) {
            if (state != null) {
                state.setState(-3);
                onFail();
            }
            ToastUtils.showShort(WSApplication.getInstance().getString(R.string.native_net_error));
        } else {
            if (state != null) {
                state.setState(-4);
                onFail();
            }
            ToastUtils.showShort(WSApplication.getInstance().getString(R.string.server_net_error));
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onFail();
}

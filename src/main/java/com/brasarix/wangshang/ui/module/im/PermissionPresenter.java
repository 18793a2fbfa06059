/*
 * Sends permission query and save requests about one other user through the shared API service.
 * Each call runs on an IO thread and delivers its result on the Android main thread to an
 * HttpResultObserver bound to the view. Each method first calls view.showLoading with the same url
 * string it hands to the observer. SettingNoteInfoActivity compares that string in onSuccess to
 * tell a query result from a save result.
 */
package com.brasarix.wangshang.ui.module.im;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PermissionPresenter extends BasePresenter2<BaseView2> {

    public PermissionPresenter(BaseView2 baseView) {
        this.view = baseView;
    }

    /**
     * 查询权限
     */
    public void queryPermission(String url, String toUserLogin) {
        view.showLoading(url);
        HttpCall.getApiService()
                .queryUserPermission(toUserLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(url, view));
    }

    /**
     * 保存权限
     */
    public void savePermission(String url, String toUserLogin, String notMe, String notHe) {
        view.showLoading(url);
        // Body keys of the save request; notMe and notHe are passed through unchanged, and
        // SettingNoteInfoActivity only ever sends "0" or "1".
        Map<String, Object> params = new HashMap<>();
        params.put("toUserLogin", toUserLogin);
        params.put("notMe", notMe);
        params.put("notHe", notHe);
        HttpCall.getApiService()
                .saveUserPermission(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(url, view));
    }


}

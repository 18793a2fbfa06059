/*
 * Builds request parameter maps for message-related server calls. Each call runs through
 * HttpCall's API service on an RxJava io thread and delivers its result on the Android main thread
 * to an HttpResultObserver that carries the caller's tag and view. The tag is how the view tells
 * responses apart in its callbacks. requestMsgList and checkFriendRelation call
 * view.showLoading(tag) first; requestNoticeCount does not.
 */
package com.brasarix.wangshang.ui.module.Mine.systemmessage;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.HashMap;
import java.util.Map;

public class MsgListPresenter extends BasePresenter2<BaseView2> {
    public MsgListPresenter(BaseView2 view) {
        this.view = view;
    }

    public void requestMsgList(String tag, int pageNum) {
        view.showLoading(tag);
        Map<String, Object> map = new HashMap<>();
        // Page size is fixed at 20 items per request, and pageNumber is sent exactly as the caller
        // passes it.
        map.put("pageSize", 20);
        map.put("pageNumber", pageNum);
        HttpCall.getApiService()
                .getSystemMessages(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    public void requestNoticeCount(String tag) {
        Map<String, Object> map = new HashMap<>();
        HttpCall.getApiService()
                .getUnreadSystemCount()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    public void checkFriendRelation(String tag, String userlogin, String friendlogin) {
        view.showLoading(tag);
        Map<String, Object> map = new HashMap<>();
        // The friend's login goes under the key "touserlogin", and the caller's own login goes
        // under "userlogin".
        map.put("userlogin", userlogin);
        map.put("touserlogin", friendlogin);
        HttpCall.getApiService()
                .insertExtension(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }
}

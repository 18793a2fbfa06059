/*
 * Builds and sends the two requests for the fans screens: the fans statistics and one page of
 * articles, both keyed by the logged-in user's id. Each method first shows loading for its tag and
 * builds a parameter map. It then runs the API call on the IO scheduler and delivers the result on
 * the Android main thread to an HttpResultObserver that carries the same tag. The view can
 * therefore tell the responses apart by tag.
 */
package com.brasarix.wangshang.ui.module.fans;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;
import com.brasarix.wangshang.account.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 粉丝功能
 */

public class FansPresenter extends BasePresenter2<BaseView2> {

    /**
     * Stores the view in the field inherited from BasePresenter2, which both request methods
     * report to.
     */
    public FansPresenter(BaseView2 view) {
        this.view = view;
    }

//    粉丝群
    public void loadFansInfo(String tag){
        view.showLoading(tag);
        Map<String, Object> map = new HashMap<>();
        map.put("userid", UserSession.getUserId());
        HttpCall.getApiService()
                .getFansStatistics(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

//    文章列表
    public void loadArticleList(String tag, int pageNum){
        view.showLoading(tag);
        Map<String, Object> map = new HashMap<>();
        // The page number is passed through as the caller gives it; the page size is fixed at 20
        // items.
        map.put("pageNumber", pageNum);
        map.put("pageSize", 20);
        map.put("userid", UserSession.getUserId());
        HttpCall.getApiService()
                .getArticleListGoods(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

}

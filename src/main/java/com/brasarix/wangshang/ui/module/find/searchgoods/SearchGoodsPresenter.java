/*
 * Builds the goods-search request for one page and sends it through the shared API service,
 * answering the view under the caller's tag. showLoading is called before the request, and
 * HttpResultObserver receives the response on the main thread and passes the tag on to the view.
 */
package com.brasarix.wangshang.ui.module.find.searchgoods;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchGoodsPresenter extends BasePresenter2<BaseView2> {

    public SearchGoodsPresenter(BaseView2 baseView2){
        this.view = baseView2;
    }

    public void searchGoods(String requestTag, String keyword, int pageNum, int sortType){
        view.showLoading(requestTag);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("keyword",keyword);
        // Each page holds 20 items, and pageNumber is sent just as the caller passes it.
        paramsMap.put("pageSize",20);
        paramsMap.put("pageNumber",pageNum);
        // sortType picks at most one flag: 0 adds Share, 1 adds type and 2 adds praise, while any
        // other value, such as 3 or the default 4 used by the result screen, sends no sort key.
        if (sortType == 0) {
            paramsMap.put("Share",1);
        }else if (sortType == 1){
            paramsMap.put("type",1);
        }else if (sortType == 2){
            paramsMap.put("praise",1);
        }

        HttpCall.getApiService().getAllCircleGoods(paramsMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(requestTag, view));
    }
}

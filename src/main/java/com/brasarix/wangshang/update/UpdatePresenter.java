/*
 * Asks the API service for the newest version, with the loading hook and the result both tagged by
 * the caller's api string.
 */
package com.brasarix.wangshang.update;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

/**
 * 检查更新
 */
public class UpdatePresenter extends BasePresenter2<BaseView2> {
	public UpdatePresenter(BaseView2 view) {
		this.view = view;
	}

	public void loadVersion(final String api) {
		view.showLoading(api);
		// Runs the request on the io scheduler and delivers the result to HttpResultObserver on
		// the main thread.
		HttpCall.getApiService().getNewVersion()
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new HttpResultObserver(api, view));
	}

}

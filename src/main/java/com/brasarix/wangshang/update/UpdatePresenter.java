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

	/**
	 * api is passed to both showLoading and the observer, so the view can tell which request a
	 * result belongs to.
	 */
	public void loadVersion(final String api) {
		view.showLoading(api);
		HttpCall.getApiService().checkVersion()
				.c(io.reactivex.g.a_2.b())
				.a(io.reactivex.android.b.a_2.a())
				.f(new HttpResultObserver(api, view));
	}

}

/*
 * Presenter that ties BusinessCircleActivity to BusinessCircleDelegate; it adds no behaviour of
 * its own beyond BasePresenter.
 */
package com.netease.nim.wangshang.ws.busynesscircle.presenter;

import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.ws.busynesscircle.BusinessCircleActivity;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.BusinessCircleDelegate;

public class BusinessCirclePresenter extends BasePresenter<BusinessCircleActivity,BusinessCircleDelegate>{
}

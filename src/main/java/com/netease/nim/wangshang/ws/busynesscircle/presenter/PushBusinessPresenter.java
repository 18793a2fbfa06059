/*
 * Presenter that ties PushBusinessActivity to PushBusinessDelegate; it declares no members beyond
 * what BasePresenter has.
 */
package com.netease.nim.wangshang.ws.busynesscircle.presenter;

import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.ws.busynesscircle.PushBusinessActivity;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.PushBusinessDelegate;

public class PushBusinessPresenter extends BasePresenter<PushBusinessActivity,PushBusinessDelegate>{
}

/*
 * Presenter that ties BiaoqianActivity to BiaoqiaonDelegate; it adds nothing beyond what
 * BasePresenter provides.
 */
package com.netease.nim.wangshang.ws.busynesscircle.presenter;

import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.ws.busynesscircle.BiaoqianActivity;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.BiaoqiaonDelegate;

public class BiaoqianPresenter extends BasePresenter<BiaoqianActivity,BiaoqiaonDelegate>{
}

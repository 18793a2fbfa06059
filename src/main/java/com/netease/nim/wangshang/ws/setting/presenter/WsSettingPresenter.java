/*
 * Binds WsSettingActivity and WsSettingDelegate as BasePresenter's type arguments; it declares no
 * members, so all its behavior is inherited.
 */
package com.netease.nim.wangshang.ws.setting.presenter;

import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.ws.setting.WsSettingActivity;
import com.netease.nim.wangshang.ws.setting.delegate.WsSettingDelegate;

public class WsSettingPresenter extends BasePresenter<WsSettingActivity, WsSettingDelegate> {


}

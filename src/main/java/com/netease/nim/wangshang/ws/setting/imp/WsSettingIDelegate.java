/*
 * Empty view interface that adds no members to BaseView.
 */
package com.netease.nim.wangshang.ws.setting.imp;

import com.netease.nim.wangshang.framwork.protocol.BaseView;

public interface WsSettingIDelegate extends BaseView {


}

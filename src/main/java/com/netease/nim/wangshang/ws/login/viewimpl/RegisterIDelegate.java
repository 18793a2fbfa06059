package com.netease.nim.wangshang.ws.login.viewimpl;

import com.netease.nim.wangshang.framwork.protocol.BaseView;

/**
 * 注册页面接口
 */

public interface RegisterIDelegate extends BaseView {
}

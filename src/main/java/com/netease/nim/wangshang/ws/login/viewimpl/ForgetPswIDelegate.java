package com.netease.nim.wangshang.ws.login.viewimpl;

import com.netease.nim.wangshang.framwork.protocol.BaseView;

/**
 * 忘记密码页面接口
 */

public interface ForgetPswIDelegate extends BaseView {
}

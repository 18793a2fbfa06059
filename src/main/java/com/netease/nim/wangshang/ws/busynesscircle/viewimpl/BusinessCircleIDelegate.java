/*
 * Marker view interface that adds no methods to the ones it inherits from BaseView.
 */
package com.netease.nim.wangshang.ws.busynesscircle.viewimpl;

import com.netease.nim.wangshang.framwork.protocol.BaseView;

public interface BusinessCircleIDelegate extends BaseView{
}

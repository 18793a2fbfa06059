/*
 * View interface whose one addition to BaseView lets a presenter pass a list of recycler models
 * with an int state for display.
 */
package com.netease.nim.wangshang.ws.busynesscircle.viewimpl;

import com.netease.nim.wangshang.framwork.protocol.BaseView;
import com.netease.nim.wangshang.ws.busynesscircle.model.BaseRecyclerModel;

import java.util.List;

public interface FreindCircleIDelegate extends BaseView{
    void showContentView(List<BaseRecyclerModel> content,int state);
}

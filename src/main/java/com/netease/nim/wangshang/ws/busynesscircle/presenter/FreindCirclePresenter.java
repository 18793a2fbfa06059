/*
 * Presenter for FreindCircleFragment that holds a page counter starting at 1 and a public realData
 * list. getTestData only creates a local BunerModel and returns, so it neither changes realData
 * nor calls the view.
 */
package com.netease.nim.wangshang.ws.busynesscircle.presenter;

import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.FreindCircleDelegate;
import com.netease.nim.wangshang.ws.busynesscircle.fragment.FreindCircleFragment;
import com.netease.nim.wangshang.ws.busynesscircle.model.BaseRecyclerModel;
import com.netease.nim.wangshang.ws.busynesscircle.model.BunerModel;

import java.util.ArrayList;
import java.util.List;

public class FreindCirclePresenter extends BasePresenter<FreindCircleFragment, FreindCircleDelegate>{

    public int page = 1;

   public List<BaseRecyclerModel> realData = new ArrayList<>();

    public void getTestData() {
        BunerModel bunerModel=new BunerModel();
    }

}

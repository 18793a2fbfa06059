/*
 * Supplies list data to BussinessCircleFragment. getTestData hands the realData list to the view
 * through baseView.showContentView. realData starts empty and getTestData never adds to it, so the
 * view gets whatever other code has put into this public list.
 */
package com.netease.nim.wangshang.ws.busynesscircle.presenter;

import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.IndexDelegate;
import com.netease.nim.wangshang.ws.busynesscircle.fragment.BussinessCircleFragment;
import com.netease.nim.wangshang.ws.busynesscircle.model.BaseRecyclerModel;
import com.netease.nim.wangshang.ws.busynesscircle.model.BunerModel;

import java.util.ArrayList;
import java.util.List;

public class IndexPresenter extends BasePresenter<BussinessCircleFragment, IndexDelegate> {

    public int page = 1;

   /**
    * This list is public and mutable, and it is the same object that getTestData passes to
    * showContentView.
    */
   public List<BaseRecyclerModel> realData = new ArrayList<>();

    public void getTestData() {
        BunerModel bunerModel=new BunerModel();
        List<String> dataList=new ArrayList<>();

        baseView.showContentView(realData, 1);
    }

}

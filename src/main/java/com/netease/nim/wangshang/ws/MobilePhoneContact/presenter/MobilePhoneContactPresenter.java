/*
 * Loads every contact from the device through ContactUtils on the calling thread and hands the
 * list to the view's showContentView. It hides the wait dialog only when a list came back, so a
 * null result leaves the view unchanged.
 */
package com.netease.nim.wangshang.ws.MobilePhoneContact.presenter;

import android.content.Context;

import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.ws.MobilePhoneContact.activity.MobilePhoneContactActivity;
import com.netease.nim.wangshang.ws.MobilePhoneContact.model.ContactInfo;
import com.netease.nim.wangshang.ws.MobilePhoneContact.view.MobilePhoneContactDelegate;
import com.netease.nim.wangshang.ws.tools.ContactUtils;

import java.util.List;

public class MobilePhoneContactPresenter extends BasePresenter<MobilePhoneContactActivity,MobilePhoneContactDelegate>{

    public void sendGetMobileContaceList(Context context){
        List<ContactInfo> list =  ContactUtils.getAllContacts(context);
        if (list!=null) {
            baseView.showContentView(list);
            lifeSubscription.hideWaitDialog();
        }
    }

}

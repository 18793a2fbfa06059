/*
 * Contract for a view that can show a list of phone contacts, on top of the common BaseView
 * methods.
 */
package com.netease.nim.wangshang.ws.MobilePhoneContact.viewimp;

import com.netease.nim.wangshang.framwork.protocol.BaseView;
import com.netease.nim.wangshang.ws.MobilePhoneContact.model.ContactInfo;

import java.util.List;

public interface MobilePhoneContactIDelegate extends BaseView {
    void showContentView(List<ContactInfo> list);
}

/*
 * Drives the phone-contact list screen. initView finds the container and RecyclerView and attaches
 * a MobileContactAdapter. addListener then gives the adapter a click handler that opens the
 * add-friend screen for the tapped contact's number. showContentView fills the list, so initView
 * must run before the other two methods.
 */
package com.netease.nim.wangshang.ws.MobilePhoneContact.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.chat.contact.activity.AddFriendActivity;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.ws.MobilePhoneContact.adapter.MobileContactAdapter;
import com.netease.nim.wangshang.ws.MobilePhoneContact.model.ContactInfo;
import com.netease.nim.wangshang.ws.MobilePhoneContact.viewimp.MobilePhoneContactIDelegate;

import java.util.List;

public class MobilePhoneContactDelegate implements MobilePhoneContactIDelegate {

    private LinearLayout layout;
    private RecyclerView rvMobile;

    public LinearLayout getLayout() {
        return layout;
    }

    private MobileContactAdapter adapter;
    /**
     * Reads the ContactInfo that the row holder stored as the button's tag and passes its phone
     * number to AddFriendActivity.
     */
    private View.OnClickListener onItemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactInfo info = (ContactInfo) view.getTag();
            AddFriendActivity.start(loadingPageView.getContext(), info.getPhone());
        }
    };

    private LoadingPageView loadingPageView;

    public MobilePhoneContactDelegate(LoadingPageView loadingPageView) {
        this.loadingPageView = loadingPageView;
    }

    @Override
    public void initView() {
        layout = (LinearLayout) loadingPageView.findViewById(R.id.ll_mobile_contact_container);
        rvMobile = (RecyclerView) loadingPageView.findViewById(R.id.prv_mobile_contact);
        rvMobile.setLayoutManager(new LinearLayoutManager(loadingPageView.getContext()));
        // The adapter is created here, so addListener and showContentView depend on initView
        // having run first; called earlier, addListener would hit a null adapter.
        adapter = new MobileContactAdapter(loadingPageView.getContext());
        rvMobile.setAdapter(adapter);
    }

    @Override
    public void addListener() {
        adapter.setOnItemListener(onItemClickListener);
    }

    /**
     * Hides the RecyclerView for an empty list and shows it otherwise; the list itself must not be
     * null, because size() is called on it before any check.
     */
    @Override
    public void showContentView(List<ContactInfo> list) {
        if (list.size()==0) {
            rvMobile.setVisibility(View.GONE);
        }else{
            rvMobile.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setData(list);
        }
    }
}

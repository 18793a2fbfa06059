/*
 * Contacts screen built on EducationActivity, which takes its presenter, delegate and layout from
 * the overrides here. initContainer sets up the delegate's list and asks for READ_CONTACTS;
 * MPermission then calls the method annotated with this screen's request code, which either loads
 * contacts or shows a toast. Loading shows a wait dialog and asks the presenter for the list, and
 * reloadData goes the same way.
 */
package com.netease.nim.wangshang.ws.MobilePhoneContact.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.wangshang.framwork.base.EducationActivity;
import com.netease.nim.wangshang.ws.MobilePhoneContact.presenter.MobilePhoneContactPresenter;
import com.netease.nim.wangshang.ws.MobilePhoneContact.view.MobilePhoneContactDelegate;

/**
 * 手机通讯录：取得读通讯录权限后，显示等待框并让 presenter 读出手机联系人交给视图代理显示；
 * 点联系人的添加按钮去添加好友。
 */
public class MobilePhoneContactActivity extends EducationActivity<MobilePhoneContactPresenter, MobilePhoneContactDelegate> {

    /**
     * Ties the request in initContainer to the annotated result methods; all three annotations
     * must use this value.
     */
    private static final int CONTACTS_PERMISSION_REQUEST_CODE = 110;

    public static void start(Context context) {
        Intent intent = new Intent(context, MobilePhoneContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setState(int state) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_mobile_phone_contact;
    }

    @Override
    protected MobilePhoneContactPresenter getPresenter() {
        return new MobilePhoneContactPresenter();
    }

    @Override
    protected MobilePhoneContactDelegate getDelegateView() {
        // The delegate is handed the loadingPageView field inherited from the base class.
        return new MobilePhoneContactDelegate(loadingPageView);
    }

    @Override
    protected void reloadData() {
        // A reload repeats the full contact read.
        loadContacts();
    }

    @Override
    protected void initContainer(Bundle savedInstanceState) {
        setTitle("手机通讯录");
        // initView 建好列表和适配器后 addListener 才能设置点击监听
        delegate.initView();
        delegate.addListener();
        // Contacts are read only once this request is granted, never directly from initContainer.
        MPermission.with(this)
                .setRequestCode(CONTACTS_PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.READ_CONTACTS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to MPermission is what triggers the annotated methods below;
        // without it neither callback runs.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(CONTACTS_PERMISSION_REQUEST_CODE)
    public void onContactsPermissionGranted() {
        loadContacts();
    }

    /**
     * A plain denial and a never-ask-again denial both end in the same toast, with no retry.
     */
    @OnMPermissionDenied(CONTACTS_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(CONTACTS_PERMISSION_REQUEST_CODE)
    public void onContactsPermissionFailed() {
        Toast.makeText(this, "没有读取通讯录的权限", Toast.LENGTH_SHORT).show();
    }

    private void loadContacts() {
        // presenter 读完后关掉等待框
        showWaitDialog();
        presenter.sendGetMobileContaceList(this);
    }
}

/*
 * Shows and edits the signed-in user's gender, region and signature, all read from the IM user
 * profile cache. initListener fills the three labels. initData ties each row, throttled to one
 * click per second, to GenderDialog, to the region picker after region.db is copied from assets,
 * or to PersonSignActivity. Results come back by three routes. Gender returns through onClick from
 * the dialog. The signature returns through onActivityResult by re-reading the cache. The region
 * is joined from province, city and area and saved into the profile's extension map by
 * saveAddress. userInfo is fetched again at each of these points so later reads see the updated
 * profile.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.dialog.GenderDialog;
import com.brasarix.wangshang.ui.module.regionselector.RegionSelectActivity;
import com.brasarix.wangshang.ui.module.regionselector.util.DatabaseCopier;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.userinfo.ExtensionKeys;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 更多信息
 */

public class InfoMoreActivity extends BaseActivity implements OnObjectClickListener {
    /**
     * 地区
     */
    private static final int REQUEST_REGION = 33;
    /**
     * 个人签名
     */
    private static final int REQUEST_SIGNATURE = 34;
    private Titlebar titleBar;
    /**
     * These are the labels for gender, region and signature; the matching layout fields below are
     * their clickable rows.
     */
    private TextView sexText, addressText, remarkText;
    private View sexLayout, addressLayout, remarkLayout;
    private GenderDialog genderDialog;
    private NimUserInfo userInfo;
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_more;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        sexText = findViewById(R.id.info_sex);
        addressText = findViewById(R.id.info_address);
        remarkText = findViewById(R.id.more_remark);
        sexLayout = findViewById(R.id.info_sex_ly);
        addressLayout = findViewById(R.id.info_address_ly);
        remarkLayout = findViewById(R.id.info_remark_ly);
    }

    @Override
    public void initListener() {
        titleBar.attachActivity(this);
        titleBar.setTitle("更多信息");
        account = UserSession.getAccount();
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null) {
            // With no gender set, the label keeps its layout text. Any value other than MALE,
            // including unknown, shows as female.
            if (userInfo.getGenderEnum() != null) {
                if (userInfo.getGenderEnum() == GenderEnum.MALE) {
                    sexText.setText("男");
                } else {
                    sexText.setText("女");
                }
            }
            remarkText.setText(userInfo.getSignature());
            // Region is not a standard profile field; it is kept in the extension map under
            // ExtensionKeys.REGION_KEY.
            Map<String, Object> extensionMap = userInfo.getExtensionMap();
            if (extensionMap != null) {
                Object regionObj = extensionMap.get(ExtensionKeys.REGION_KEY);
                String region = null;
                if (regionObj != null)
                    region = (String) regionObj;
                // If the key is absent, null is set and the label is cleared.
                addressText.setText(region);
            }
        }
    }

    @Override
    public void initData() {
        RxView.clicks(sexLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The dialog receives 1 for male and 0 otherwise, including when no profile or
                // gender is known.
                int gender = 0;
                if (userInfo != null && userInfo.getGenderEnum() != null) {
                    if (userInfo.getGenderEnum() == GenderEnum.MALE) {
                        gender = 1;
                    }
                }
                // The dialog gets the label to update and this activity as its listener, which it
                // calls back through onClick.
                genderDialog = new GenderDialog(activity, sexText, gender, account, InfoMoreActivity.this);
                genderDialog.showDialog();
            }
        });
        RxView.clicks(addressLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The region picker opens only after region.db has been copied from assets.
                DatabaseCopier.copyDatabaseFromAssets(activity, "region.db");
                NavigationHelper.openActivityForResult(InfoMoreActivity.this, RegionSelectActivity.class, REQUEST_REGION);
            }
        });
        RxView.clicks(remarkLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                NavigationHelper.openActivityForResult(InfoMoreActivity.this, PersonSignActivity.class, REQUEST_SIGNATURE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open dialog is dismissed along with the activity.
        if (genderDialog != null)
            genderDialog.dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any returned intent triggers the refresh or the save.
        if (requestCode == REQUEST_SIGNATURE && data != null) {
            // The signature screen's result carries no text that is read here; the new value is
            // read back from the IM cache.
            userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
            if (userInfo != null) {
                remarkText.setText(userInfo.getSignature());
            }
        } else if (requestCode == REQUEST_REGION && data != null) {
            String province = data.getStringExtra("region_province");
            String city = data.getStringExtra("region_city");
            String area = data.getStringExtra("region_area");
            StringBuilder builder = new StringBuilder();
            // Missing parts become empty and no separators are added: province "广东省", city "深圳市"
            // and a null area give "广东省深圳市".
            builder.append(province == null ? "" : province);
            builder.append(city == null ? "" : city);
            builder.append(area == null ? "" : area);
            saveAddress(builder.toString());
        }
    }

    @Override
    public void onClick(int id, Object object) {
        // Either gender button refreshes userInfo, so the next dialog opens with the gender just
        // saved.
        if (id == R.id.man_rb || id == R.id.woman_rb) {
            userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        }
    }

    private void saveAddress(final String address) {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        // A fresh profile is fetched so the other extension keys are kept when the map is sent
        // back.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        Map<String, Object> extensionMap = null;
        if (userInfo != null)
            if (userInfo.getExtensionMap() != null)
                extensionMap = userInfo.getExtensionMap();
        if (extensionMap == null)
            extensionMap = new HashMap<>();
        extensionMap.put(ExtensionKeys.REGION_KEY, address);
        // The whole map is sent, with the existing keys included and only the region entry
        // changed.
        fields.put(UserInfoFieldEnum.EXTEND, extensionMap);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // The label changes when the IM call succeeds, not when the region is picked.
                if (code == ResponseCode.RES_SUCCESS) {
                    addressText.setText(address);
                }
            }
        });
    }
}

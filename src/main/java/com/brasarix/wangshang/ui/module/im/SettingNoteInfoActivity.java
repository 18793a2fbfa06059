/*
 * Lets the user edit note information for one friend account taken from the intent. That covers
 * the alias, a category, phone, mail, birthday and a description stored in the NIM friend record's
 * extension, plus two groups of checkboxes. On start it fills the form from the locally cached
 * friend, then asks the server for permission flags through PermissionPresenter. The title bar's
 * right button saves in two independent requests, a friend-field update and a permission save;
 * each success sets its own flag, and finishIfSaved closes the page only once both are set, in
 * either order. The "life" boxes are stored in the extension, while the "business" boxes go to the
 * server as notMe and notHe.
 */
package com.brasarix.wangshang.ui.module.im;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.UserPermissionBean;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingNoteInfoActivity extends BaseActivity implements View.OnClickListener {
    private String toAccount;
    private Titlebar titleBar;
    private EditText remarkEdit;
    private Spinner categorySpinner;
    private TextView birthdayTv;
    private EditText telEdit;
    private EditText mailEdit;
    private EditText describeEdit;
    private CheckBox notAllCb;
    private CheckBox notBusinessCb;
    private CheckBox notLifeCb;
    private CheckBox notLookAllCb;
    private CheckBox notLookBusinessCb;
    private CheckBox notLookLifeCb;

    /**
     * Loaded from the friend_category array resource and indexed by spinner position, both when
     * reading a selection and when restoring one in showFriend.
     */
    private String[] categories;
    /**
     * Stays empty until the spinner reports a selection; submitNote writes whatever is here as
     * friend_category.
     */
    private String category = "";

    /**
     * Start date for the birthday picker and afterwards the last picked date; they are not parsed
     * from the saved birthday text. Month is zero-based as DatePickerDialog uses it, so 10 is
     * November.
     */
    private int birthYear = 1990;
    private int birthMonth = 10;
    private int birthDay = 10;

    private PermissionPresenter permissionPresenter;
    /**
     * Holds the first element of the permission query result, if the list was non-empty.
     */
    private UserPermissionBean permissionBean;
    /**
     * Each flag is reset to false on every save click and set to true by its own success callback;
     * both must be true before the page finishes.
     */
    private boolean noteSaved, permissionSaved;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_note_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The friend account whose note and permissions this page edits; every NIM and server
            // call below is keyed by it.
            toAccount = intent.getStringExtra("extra_to_account");
        }
        titleBar = findViewById(R.id.title_bar);
        remarkEdit = findViewById(R.id.remark_et);
        categorySpinner = findViewById(R.id.friend_category_spinner);
        telEdit = findViewById(R.id.tel_et);
        mailEdit = findViewById(R.id.mail_et);
        describeEdit = findViewById(R.id.describe_et);
        notAllCb = findViewById(R.id.not_all_cb);
        notBusinessCb = findViewById(R.id.not_business_cb);
        notLifeCb = findViewById(R.id.not_life_cb);
        notLookAllCb = findViewById(R.id.not_look_all_cb);
        notLookBusinessCb = findViewById(R.id.not_look_business_cb);
        notLookLifeCb = findViewById(R.id.not_look_life_cb);
        birthdayTv = findViewById(R.id.birthday_tv);
    }

    @Override
    public void initData() {
        categories = getResources().getStringArray(R.array.friend_category);
        titleBar.bindActivity(this);
        titleBar.setTitleColor(getResources().getColor(R.color.color_000000));
        titleBar.setTitle("设置备注信息");
        titleBar.setBackground(getResources().getColor(R.color.colorPrimary));
        titleBar.getTvRight().setText("完成");
        titleBar.getTvRight().setBackgroundResource(R.drawable.shape_solid_009933_radius_15);
        titleBar.getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
        // 15dp becomes the right margin and horizontal padding of the "done" button, 5dp its
        // vertical padding.
        int paddingHor15 = ScreenUtil2.getInstance(this).dp2px(15);
        int paddingVe5 = ScreenUtil2.getInstance(this).dp2px(5);
        // The cast requires the right text view of Titlebar to sit in a RelativeLayout; any other
        // parent would throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getTvRight().getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.rightMargin = paddingHor15;
        titleBar.getTvRight().setLayoutParams(params);
        titleBar.getTvRight().setPadding(paddingHor15, paddingVe5, paddingHor15, paddingVe5);
        titleBar.getTvRight().setVisibility(View.VISIBLE);

        // Must run after categories is loaded, because showFriend searches that array. It fills
        // the life checkboxes synchronously before the asynchronous permission query returns, and
        // showPermission relies on that.
        showFriend(NIMClient.getService(FriendService.class).getFriendByAccount(toAccount));

        permissionPresenter = new PermissionPresenter(this);
        // The result arrives later in onSuccess, matched by this same url string.
        permissionPresenter.queryPermission("https://www.server.example/api-user/api/userpermission/query", toAccount);
    }

    @Override
    public void initListener() {
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into categories, so the spinner and the array must list
                // the same entries in the same order.
                category = categories[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        notAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" box drives both children: checking it checks business and life,
                // unchecking clears both.
                if (notAllCb.isChecked()) {
                    notBusinessCb.setChecked(true);
                    notLifeCb.setChecked(true);
                } else {
                    notBusinessCb.setChecked(false);
                    notLifeCb.setChecked(false);
                }
            }
        });
        notBusinessCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" box is derived from its children: it is checked only when business and
                // life are both checked, and cleared as soon as either is unchecked.
                if (notBusinessCb.isChecked()) {
                    if (notLifeCb.isChecked()) {
                        notAllCb.setChecked(true);
                    }
                } else {
                    notAllCb.setChecked(false);
                }
            }
        });
        notLifeCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLifeCb.isChecked()) {
                    if (notBusinessCb.isChecked()) {
                        notAllCb.setChecked(true);
                    }
                } else {
                    notAllCb.setChecked(false);
                }
            }
        });
        notLookAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same parent-child rule as the first group, for the "not look" boxes.
                if (notLookAllCb.isChecked()) {
                    notLookBusinessCb.setChecked(true);
                    notLookLifeCb.setChecked(true);
                } else {
                    notLookBusinessCb.setChecked(false);
                    notLookLifeCb.setChecked(false);
                }
            }
        });
        notLookBusinessCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the business/life rule of the first group for the "not look" boxes.
                if (notLookBusinessCb.isChecked()) {
                    if (notLookLifeCb.isChecked()) {
                        notLookAllCb.setChecked(true);
                    }
                } else {
                    notLookAllCb.setChecked(false);
                }
            }
        });
        notLookLifeCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLookLifeCb.isChecked()) {
                    if (notLookBusinessCb.isChecked()) {
                        notLookAllCb.setChecked(true);
                    }
                } else {
                    notLookAllCb.setChecked(false);
                }
            }
        });

        //防抖动
        RxView.clicks(titleBar.getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // throttleFirst keeps only the first click in each one-second window, so a quick
                // double tap does not send two saves.
                if (!NetworkUtil.isNetAvailable(activity)) {
                    Toast.makeText(activity, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    // Cleared here so that a success from an earlier, partly failed attempt cannot
                    // count toward this one.
                    noteSaved = false;
                    permissionSaved = false;
                    // The permission save is sent only when submitNote accepted the form. A true
                    // result means the friend update was issued, not that it succeeded.
                    if (submitNote()) {
                        emptyPlaceholder();
                    }
                }
            }
        });
        RxView.clicks(birthdayTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Throttled the same way, so one quick double tap opens a single picker.
                showBirthdayPicker();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFailure(String url, String errCode, String errMsg) {
        // Any request failure, query or save, only shows the message; no saved flag is set, so the
        // page stays open for another try.
        super.onFailure(url, errCode, errMsg);
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void onSuccess(String url, Object t) {
        super.onSuccess(url, t);
        if ("https://www.server.example/api-user/api/userpermission/query".equals(url)) {
            if (t != null) {
                // The query is expected to return a list; only its first element is used, and an
                // empty list leaves the checkboxes as showFriend set them.
                List<UserPermissionBean> beans = (List<UserPermissionBean>) t;
                if (beans.size() > 0) {
                    permissionBean = beans.get(0);
                    showPermission(permissionBean);
                }
            }
        } else if ("https://www.server.example/api-user/api/userpermission/save".equals(url)) {
            // Marks the server half of the save done; the page closes here only if the friend
            // update has already succeeded.
            permissionSaved = true;
            finishIfSaved();//全部保存完，关闭页面
        }
    }


    private void showPermission(UserPermissionBean bean) {
        if (bean != null) {
            // Only "1" checks a box, and nothing is ever unchecked here. The "all" box is set only
            // if the life box, filled from the friend extension, is already checked.
            if (TextUtils.equals("1", bean.notMe)) {
                notBusinessCb.setChecked(true);
                if (notLifeCb.isChecked()) {
                    notAllCb.setChecked(true);
                }
            }
            if (TextUtils.equals("1", bean.notHe)) {
                notLookBusinessCb.setChecked(true);
                if (notLookLifeCb.isChecked()) {
                    notLookAllCb.setChecked(true);
                }
            }
        }
    }

    private void showFriend(Friend friend) {
        if (friend != null) {
            // The alias is shown even when the friend has no extension map.
            remarkEdit.setText(friend.getAlias());
            Map<String, Object> extensionMap = friend.getExtension();
            if (extensionMap != null) {
                String category = (String) extensionMap.get("friend_category");
                String telephone = (String) extensionMap.get("telephone");
                String mail = (String) extensionMap.get("mail");
                String birthday = (String) extensionMap.get("birthday");
                String describe = (String) extensionMap.get("describe");
                String lifeCircle = (String) extensionMap.get("life_circle");
                String lifeCircleLook = (String) extensionMap.get("life_circle_look");
                telEdit.setText(telephone);
                mailEdit.setText(mail);
                birthdayTv.setText(birthday);
                describeEdit.setText(describe);
                // Linear search for the stored category. With categories A, B, C, a stored "C"
                // gives index 2. An unknown "X" runs off the end with index 3, which equals the
                // length and is reset to 0.
                if (!TextUtils.isEmpty(category)) {
                    int index = 0;
                    for (String item : categories) {
                        if (category.equals(item)) {
                            break;
                        }
                        index++;
                    }
                    // unknown category falls back to the first entry
                    if (index >= categories.length) {
                        index = 0;
                    }
                    categorySpinner.setSelection(index);
                }
                // Only "1" checks the life boxes; any other value leaves them in their layout
                // state. The "all" boxes are not updated here.
                if ("1".equals(lifeCircle)) {
                    notLifeCb.setChecked(true);
                }

                if ("1".equals(lifeCircleLook)) {
                    notLookLifeCb.setChecked(true);
                }
            }
        }
    }

    private void emptyPlaceholder() {
        // Turns the business boxes into "0"/"1" strings for notMe and notHe; the life boxes are
        // saved separately in the friend extension by submitNote.
        String notMe = "0";
        if (notBusinessCb.isChecked()) {
            notMe = "1";
        }
        String notHe = "0";
        if (notLookBusinessCb.isChecked()) {
            notHe = "1";
        }
        permissionPresenter.savePermission("https://www.server.example/api-user/api/userpermission/save", toAccount, notMe, notHe);
    }

    private boolean submitNote() {
        // Every text field is trimmed before saving, so surrounding spaces are never stored.
        String name = remarkEdit.getText().toString().trim();
        String telephone = telEdit.getText().toString().trim();
        String mail = mailEdit.getText().toString().trim();
        String birthday = birthdayTv.getText().toString().trim();
        String describe = describeEdit.getText().toString().trim();
        if (name == null) {
            name = "";
        }
        if (telephone == null) {
            telephone = "";
        }
        // An empty mail is accepted; a non-empty one must pass isValidEmail, or nothing is sent
        // and false is returned.
        if (TextUtils.isEmpty(mail) || isValidEmail(mail)) {
            if (mail == null) {
                mail = "";
            }
            if (birthday == null) {
                birthday = "";
            }
            if (describe == null) {
                describe = "";
            }
            String lifeCircle = "0";
            if (notLifeCb.isChecked()) {
                lifeCircle = "1";
            }
            String lifeCircleLook = "0";
            if (notLookLifeCb.isChecked()) {
                lifeCircleLook = "1";
            }

            // Alias and extension are updated in one request, and the extension map is rebuilt
            // from the whole form, so every extension key is written on each save.
            Map<FriendFieldEnum, Object> updateMap = new HashMap<>();
            updateMap.put(FriendFieldEnum.ALIAS, name);
            Map<String, Object> extension = new HashMap<>();
            extension.put("friend_category", category);
            extension.put("telephone", telephone);
            extension.put("mail", mail);
            extension.put("birthday", birthday);
            extension.put("describe", describe);
            extension.put("life_circle", lifeCircle);
            extension.put("life_circle_look", lifeCircleLook);
            updateMap.put(FriendFieldEnum.EXTENSION, extension);
            // The callback is asynchronous. A failure or exception only shows a toast and leaves
            // noteSaved false, so the page stays open.
            NIMClient.getService(FriendService.class).updateFriendFields(toAccount, updateMap).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    onFriendUpdated(param);
                }

                @Override
                public void onFailed(int code) {
                    ToastUtil.showToast("保存失败");
                }

                @Override
                public void onException(Throwable exception) {
                    ToastUtil.showToast("保存失败");
                }

                // Marks the friend update done. For example, if this runs first, permissionSaved
                // is still false and the page waits; the later permission success then finishes
                // it.
                protected void onFriendUpdated(final Void param) {
                    noteSaved = true;
                    finishIfSaved();//全部保存完，关闭页面
                }
            });

        } else {
            ToastUtil.showToast("邮箱格式不对");
            return false;
        }
        return true;
    }

    private void finishIfSaved() {
        // Both success paths call this. The page closes only after the second of the two saves
        // succeeds, and a failed one keeps it open.
        if (noteSaved && permissionSaved) {
            ToastUtil.showToast("保存成功！");
            finish();
        }
    }

    private void showBirthdayPicker() {
        // The picker opens at the last picked date or the field defaults. On confirm the chosen
        // date is stored and shown in birthdayTv.
        BirthdayDatePickerDialog datePickerDialog = new BirthdayDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                birthYear = year;
                birthMonth = monthOfYear;
                birthDay = dayOfMonth;
                updateBirthdayText();
            }
        }, birthYear, birthMonth, birthDay);
        datePickerDialog.show();
    }

    private void updateBirthdayText() {
        // The zero-based month from the picker is passed to TimeUtil as is.
        birthdayTv.setText(TimeUtil.getFormatDatetime(birthYear, birthMonth, birthDay));
    }

    /**
     * A DatePickerDialog that keeps its own copy of the accepted date, holds back years outside
     * minYear..maxYear, and always shows a fixed title.
     */
    private class BirthdayDatePickerDialog extends DatePickerDialog {
        /**
         * Inclusive year bounds checked in onDateChanged; the setters can change them after
         * construction.
         */
        private int maxYear = 2015;
        private int minYear = 1900;
        private int year;
        private int month;
        private int day;

        public BirthdayDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            super(context, listener, year, monthOfYear, dayOfMonth);
            // The accepted date, used to reset the picker when a change falls out of range.
            this.year = year;
            this.month = monthOfYear;
            this.day = dayOfMonth;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // In-range changes become the accepted date. Out of range, the stored year is clamped
            // only if it is itself outside the bounds, and the picker is reset to the stored date.
            // Scrolling from 1990 to 2020 (above 2015) snaps back to 1990.
            if (year < minYear || year > maxYear) {
                if (this.year > maxYear) {
                    this.year = maxYear;
                } else if (this.year < minYear) {
                    this.year = minYear;
                }
                updateDate(this.year, month, day);
            } else {
                this.year = year;
                month = monthOfYear;
                day = dayOfMonth;
            }
        }

        public void setMinYear(int minYear) {
            this.minYear = minYear;
        }

        public void setMaxYear(int maxYear) {
            this.maxYear = maxYear;
        }

        @Override
        public void setTitle(CharSequence title) {
            // Ignores the requested title and always sets the fixed one.
            super.setTitle("生 日");
        }
    }

    /**
     * 判断邮箱是否合法
     */
    public static boolean isValidEmail(String email) {
        // Null or empty input is rejected before the pattern is built.
        if (null == email || "".equals(email))
            return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

}

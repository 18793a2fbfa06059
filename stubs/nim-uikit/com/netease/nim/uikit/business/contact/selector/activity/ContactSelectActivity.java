// Stand-in for the NIM UI kit: ContactSelectActivity, the contact picker (UI built in code). It
// lists the friends (or teams) from the SDK stand-in, lets the user search and pick one or several,
// and returns the picked accounts under RESULT_DATA with RESULT_OK. With isShowSendDialog it first
// asks, in SendSelectContactDialog, whether to send picUrlList's pictures (and an optional note) to
// the picked friend, and sends them.
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.business.contact.selector.SendSelectContactDialog;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.business.contact.selector.viewholder.ContactsMultiSelectHolder;
import com.netease.nim.uikit.business.contact.selector.viewholder.ContactsSelectHolder;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends UI {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    /** the picked accounts (ArrayList<String>) in the result */
    public static final String RESULT_DATA = "RESULT_DATA";

    public enum ContactSelectType {
        BUDDY,
        TEAM_MEMBER,
        TEAM
    }

    public static class Option implements Serializable {

        /** friends (BUDDY, or TEAM_MEMBER without a team id) or teams */
        public ContactSelectType type = ContactSelectType.BUDDY;

        public String teamId = null;

        public String title = "联系人选择器";

        public boolean multi = true;

        public int minSelectNum = 1;

        public String minSelectedTip = null;

        public int maxSelectNum = 2000;

        public String maxSelectedTip = null;

        /** accounts shown as picked from the start */
        public ArrayList<String> alreadySelectedAccounts = null;

        /** rows it picks out are not listed */
        public ContactItemFilter itemFilter = null;

        /** rows it picks out are listed but can't be picked */
        public ContactItemFilter itemDisableFilter = null;

        public boolean searchVisible = true;

        /** whether confirming with nothing picked is allowed */
        public boolean allowSelectEmpty = false;

        /** ask before returning a single pick whether to send picUrlList to that friend */
        public boolean isShowSendDialog = false;

        /** paths of the pictures to send with isShowSendDialog */
        public List<String> picUrlList = null;
    }

    /**
     * Opens the picker; from an Activity the result comes back to its onActivityResult with the
     * request code.
     */
    public static void startActivityForResult(Context context, Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private Option option;
    private ContactSelectAdapter adapter;
    private ListView listView;
    private EditText searchEdit;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_DATA);
        option = extra instanceof Option ? (Option) extra : new Option();
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(View.generateViewId());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        searchEdit = new EditText(this);
        searchEdit.setHint("搜索");
        searchEdit.setSingleLine(true);
        searchEdit.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
        root.addView(searchEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Only a confirm button showing the picked count stands at the bottom in this stub, while
        // the UI kit also shows the picked contacts' avatars in a strip beside it.
        confirmButton = new Button(this);
        confirmButton.setVisibility(option.multi ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ScreenUtil.dip2px(8);
        buttonParams.setMargins(margin, margin, margin, margin);
        root.addView(confirmButton, buttonParams);

        setContentView(root);

        ToolBarOptions toolBarOptions = new NimToolBarOptions();
        toolBarOptions.titleString = option.title;
        setToolBar(toolbar.getId(), toolBarOptions);
        setTitle(option.title);

        initAdapter();
        initListeners();
        adapter.load(true);
        updateConfirmButton();
    }

    private void initAdapter() {
        int itemType;
        if (option.type == ContactSelectType.TEAM) {
            // Teams give no rows in this stub, so a TEAM picker stays empty, unlike the UI kit,
            // which lists the user's teams.
            itemType = ItemTypes.TEAM;
        } else if (option.type == ContactSelectType.TEAM_MEMBER && !TextUtils.isEmpty(option.teamId)) {
            itemType = ItemTypes.TEAM_MEMBER;
        } else {
            itemType = ItemTypes.FRIEND;
        }
        ContactGroupStrategy strategy = new AlphabetGroupStrategy();
        adapter = new ContactSelectAdapter(this, strategy, new ContactDataProvider(itemType));
        Class holder = option.multi ? ContactsMultiSelectHolder.class : ContactsSelectHolder.class;
        adapter.addViewHolder(ItemTypes.LABEL, LabelHolder.class);
        adapter.addViewHolder(itemType, holder);
        adapter.setFilter(option.itemFilter);
        adapter.setDisableFilter(option.itemDisableFilter);
        if (option.alreadySelectedAccounts != null && !option.alreadySelectedAccounts.isEmpty()) {
            adapter.setAlreadySelectedAccounts(option.alreadySelectedAccounts);
        }
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicked(position - listView.getHeaderViewsCount());
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    adapter.load(true);
                } else {
                    adapter.query(text);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * A tap on a row: single choice returns (or offers to send to) that contact; multiple choice
     * toggles it, refusing to go past maxSelectNum.
     */
    void onItemPicked(int position) {
        AbsContactItem item = adapter.getItem(position);
        if (!(item instanceof ContactItem) || !adapter.isEnabled(position)) {
            return;
        }
        String account = ((ContactItem) item).getContactId();
        if (!option.multi) {
            if (option.isShowSendDialog) {
                showSendDialog(account);
            } else {
                ArrayList<String> accounts = new ArrayList<>();
                accounts.add(account);
                returnResult(accounts);
            }
            return;
        }
        if (adapter.isSelected(position)) {
            adapter.cancelItem(position);
        } else if (adapter.getSelectedCount() >= option.maxSelectNum) {
            Toast.makeText(this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
        } else {
            adapter.selectItem(position);
        }
        updateConfirmButton();
    }

    void onConfirm() {
        ArrayList<String> accounts = adapter.getSelectedAccounts();
        int count = accounts.size();
        if (count == 0 && option.allowSelectEmpty) {
            returnResult(accounts);
        } else if (count < option.minSelectNum) {
            Toast.makeText(this, option.minSelectedTip, Toast.LENGTH_SHORT).show();
        } else if (count > option.maxSelectNum) {
            Toast.makeText(this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
        } else {
            returnResult(accounts);
        }
    }

    private void updateConfirmButton() {
        confirmButton.setText("确定 (" + adapter.getSelectedCount() + ")");
    }

    private void showSendDialog(final String account) {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (userInfo == null) {
            ArrayList<String> accounts = new ArrayList<>();
            accounts.add(account);
            returnResult(accounts);
            return;
        }
        SendSelectContactDialog dialog = new SendSelectContactDialog(this, userInfo, option.picUrlList,
                new SendSelectContactDialog.MyOnClickListener() {
                    @Override
                    public void onClick(int viewId, Object object) {
                        sendPictures(account, (String) object);
                        Toast.makeText(ContactSelectActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                        ArrayList<String> accounts = new ArrayList<>();
                        accounts.add(account);
                        returnResult(accounts);
                    }
                });
        dialog.show();
    }

    /**
     * Sends each picture that exists as a file message (the SDK stand-in has no image messages),
     * then the note as a text message.
     */
    private void sendPictures(String account, String note) {
        MsgService msgService = NIMClient.getService(MsgService.class);
        if (option.picUrlList != null) {
            for (String path : option.picUrlList) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (file.exists()) {
                    msgService.sendMessage(MessageBuilder.createFileMessage(account, SessionTypeEnum.P2P, file, file.getName()), false);
                }
            }
        }
        if (!TextUtils.isEmpty(note)) {
            msgService.sendMessage(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, note), false);
        }
    }

    private void returnResult(ArrayList<String> accounts) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_DATA, accounts);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        showKeyboard(false);
        super.finish();
    }

    /** friends under A-Z, with names without a letter initial first under "?" */
    private static class AlphabetGroupStrategy extends ContactGroupStrategy {
        AlphabetGroupStrategy() {
            add(ContactGroupStrategy.GROUP_NULL, -1, "#");
            addABC(0);
        }
    }
}

// Stand-in for the NIM UI kit: MessageActivity, the chat screen of one session (a friend, or a
// team id), built in code: the session's messages (from the SDK stand-in, each shown by its view
// holder), a text field with a send button, and a "+" row: the kit's own 位置 (a place from the
// app's LocationProvider, sent as a location message), then the actions the app set in its
// SessionCustomization. Messages sent while it is open (by it or by an action) appear at once.
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.global.TempUikitGlobal;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends UI {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    /** how many of the latest messages the screen loads */
    private static final int HISTORY_LIMIT = 100;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, sessionType);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String sessionId;
    private SessionTypeEnum sessionType;
    private final List<IMMessage> messages = new ArrayList<>();
    private BaseMultiItemFetchLoadAdapter adapter;
    private RecyclerView messageList;
    private EditText inputEdit;
    private View actionsPanel;
    private final List<BaseAction> actions = new ArrayList<>();

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> batch) {
            for (IMMessage message : batch) {
                if (isOfThisSession(message) && indexOf(message) < 0) {
                    adapter.add(message);
                }
            }
            scrollToEnd();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        Object type = getIntent().getSerializableExtra(EXTRA_TYPE);
        sessionType = type instanceof SessionTypeEnum ? (SessionTypeEnum) type : SessionTypeEnum.P2P;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(View.generateViewId());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageList = new RecyclerView(this);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputEdit = new EditText(this);
        inputRow.addView(inputEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(this);
        sendButton.setText("发送");
        inputRow.addView(sendButton);
        Button moreButton = new Button(this);
        moreButton.setText("+");
        inputRow.addView(moreButton);
        root.addView(inputRow);

        LinearLayout actionsRow = new LinearLayout(this);
        actionsRow.setOrientation(LinearLayout.HORIZONTAL);
        HorizontalScrollView actionsScroll = new HorizontalScrollView(this);
        actionsScroll.addView(actionsRow);
        actionsScroll.setVisibility(View.GONE);
        actionsPanel = actionsScroll;
        root.addView(actionsScroll);

        setContentView(root);

        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = sessionType == SessionTypeEnum.P2P ? UserInfoHelper.getUserDisplayName(sessionId) : sessionId;
        setToolBar(toolbar.getId(), options);
        setTitle(options.titleString);
        OnlineStateContentProvider onlineState = NimUIKit.getOnlineStateContentProvider();
        if (onlineState != null && sessionType == SessionTypeEnum.P2P) {
            toolbar.setSubtitle(onlineState.getSimpleDisplay(sessionId));
        }

        adapter = new BaseMultiItemFetchLoadAdapter(this, messages);
        messageList.setAdapter(adapter);
        loadMessages();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsPanel.setVisibility(actionsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        initActions(actionsRow);

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
    }

    private void initActions(LinearLayout actionsRow) {
        final LocationProvider locationProvider = NimUIKit.getLocationProvider();
        if (locationProvider != null) {
            Button locationButton = new Button(this);
            locationButton.setText("位置");
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLocation(locationProvider);
                }
            });
            actionsRow.addView(locationButton);
        }
        SessionCustomization customization = sessionType == SessionTypeEnum.Team
                ? NimUIKit.getCommonTeamSessionCustomization() : NimUIKit.getCommonP2PSessionCustomization();
        if (customization == null || customization.actions == null) {
            return;
        }
        Container container = new Container(this, sessionId, sessionType);
        for (final BaseAction action : customization.actions) {
            action.setIndex(actions.size());
            action.setContainer(container);
            actions.add(action);
            Button button = new Button(this);
            try {
                button.setText(action.getTitleId());
                button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            } catch (Exception e) {
                // a missing resource leaves the button without that label or icon
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsRow.addView(button);
        }
    }

    private void requestLocation(LocationProvider provider) {
        provider.requestLocation(this, new LocationProvider.Callback() {
            @Override
            public void onSuccess(double longitude, double latitude, String address) {
                IMMessage message = MessageBuilder.createLocationMessage(sessionId, sessionType, latitude, longitude,
                        address);
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            }
        });
    }

    private void loadMessages() {
        messages.clear();
        List<IMMessage> history = NIMClient.getService(MsgService.class)
                .querySessionMessagesBlock(sessionId, sessionType, HISTORY_LIMIT);
        if (history != null) {
            messages.addAll(history);
        }
        adapter.notifyDataSetChanged();
        scrollToEnd();
    }

    private void sendText() {
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        inputEdit.setText("");
    }

    private boolean isOfThisSession(IMMessage message) {
        return message.getSessionType() == sessionType && sessionId != null && sessionId.equals(message.getSessionId());
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToEnd() {
        if (!messages.isEmpty()) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Reloads when another screen flagged the chat as changed (TempUikitGlobal.sIsUpdateMessage).
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TempUikitGlobal.sIsUpdateMessage) {
            TempUikitGlobal.sIsUpdateMessage = false;
            loadMessages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseAction.dispatchActivityResult(actions, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        super.onDestroy();
    }
}

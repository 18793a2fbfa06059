/*
 * Shows the signed-in user's IM blacklist as a list and opens a profile when a row is tapped.
 * initListener sets up the title bar and the RecyclerView adapter, then loads the list once.
 * onResume reloads the list only when the shared SharedState.isSearchLoading flag has been set,
 * and it clears the flag first so that one set causes one reload. initView resets that flag when
 * the views are bound, so a value left over from earlier does not cause an extra reload.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.ui.adapter.BlacklistAdapter;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录黑名单
 */
public class BlackNameActivity extends BaseActivity implements OnObjectClickListener {

    private Titlebar titleBar;
    private RecyclerView recyclerView;
    private BlacklistAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backlist;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        SharedState.isSearchLoading = false;
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initListener() {
        titleBar.attachActivity(this);
        titleBar.setTitleColor(this.getResources().getColor(R.color.color_000000));
        titleBar.setTitle("通讯录黑名单");
        titleBar.setBackground(getResources().getColor(R.color.colorPrimary));
        // The activity serves as both the context and the row click listener, so row taps come
        // back through onClick.
        adapter = new BlacklistAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // This load runs here rather than in initData because it needs the adapter created just
        // above.
        loadBlackList();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(int id, Object object) {
        // Only taps on the row container open a profile, and the payload is cast to the row's
        // UserInfo.
        if (id == R.id.blacklist_ll) {
            UserInfo user = (UserInfo) object;
            if (user != null) {
                UserProfileActivity.start(BlackNameActivity.this, user.getAccount());
            }
        }
    }

    private void loadBlackList() {
        // The SDK returns only account ids, and each one is resolved to a UserInfo through the UI
        // kit provider.
        List<String> users = NIMClient.getService(FriendService.class).getBlackList();
        if (users != null && users.size() != 0) {
            int size = users.size();
            List<UserInfo> userList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String user = users.get(i);
                if (user != null) {
                    UserInfo u = NimUIKit.getUserInfoProvider().getUserInfo(user);
                    // Accounts with no info from the provider are dropped, so the shown list can
                    // be shorter than the blacklist.
                    if (u != null)
                        userList.add(u);
                }
            }
            adapter.setUsers(userList);
        } else {
            // A null or empty blacklist is passed to the adapter as null rather than as an empty
            // list.
            adapter.setUsers(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedState.isSearchLoading) {
            SharedState.isSearchLoading = false;
            loadBlackList();
        }
    }
}

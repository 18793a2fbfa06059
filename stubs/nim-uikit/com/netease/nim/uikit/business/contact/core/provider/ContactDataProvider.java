// Stand-in for the NIM UI kit: ContactDataProvider, the rows of the asked item types that match a
// query, read from the SDK stand-in: friends (ItemTypes.FRIEND) and chat-history hits
// (ItemTypes.MSG, only for a non-empty query). The SDK stand-in keeps no teams, so TEAM and
// TEAM_MEMBER give no rows here.
package com.netease.nim.uikit.business.contact.core.provider;

import android.text.TextUtils;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.item.MsgItem;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.model.SimpleContact;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactDataProvider {

    /** most chat-history hits a query returns */
    private static final int MSG_SEARCH_LIMIT = 100;

    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes != null ? itemTypes : new int[0];
    }

    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        for (int itemType : itemTypes) {
            if (itemType == ItemTypes.FRIEND) {
                items.addAll(provideFriends(query));
            } else if (itemType == ItemTypes.MSG) {
                items.addAll(provideMessages(query));
            }
        }
        return items;
    }

    /**
     * Friends whose display name, alias, profile name or account matches the query.
     */
    protected List<AbsContactItem> provideFriends(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        List<Friend> friends = NIMClient.getService(FriendService.class).getFriends();
        if (friends == null) {
            return items;
        }
        for (Friend friend : friends) {
            String account = friend.getAccount();
            if (TextUtils.isEmpty(account)) {
                continue;
            }
            String displayName = UserInfoHelper.getUserDisplayName(account);
            if (query != null && !TextUtils.isEmpty(query.text)) {
                NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
                String name = info != null ? info.getName() : null;
                if (!query.matches(displayName) && !query.matches(friend.getAlias())
                        && !query.matches(name) && !query.matches(account)) {
                    continue;
                }
            }
            items.add(new ContactItem(new SimpleContact(account, ItemTypes.FRIEND, displayName), ItemTypes.FRIEND));
        }
        return items;
    }

    /**
     * Chat sessions holding messages whose text contains the query, one row per session.
     */
    protected List<AbsContactItem> provideMessages(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        if (query == null || TextUtils.isEmpty(query.text)) {
            return items;
        }
        List<MsgIndexRecord> records = NIMClient.getService(MsgService.class).searchAllSessionBlock(query.text, MSG_SEARCH_LIMIT);
        if (records == null) {
            return items;
        }
        for (MsgIndexRecord record : records) {
            String sessionId = record.getSessionId();
            boolean team = record.getSessionType() == SessionTypeEnum.Team;
            IContact contact = new SimpleContact(sessionId, team ? ItemTypes.TEAM : ItemTypes.FRIEND,
                    team ? sessionId : UserInfoHelper.getUserDisplayName(sessionId));
            items.add(new MsgItem(contact, record));
        }
        return items;
    }
}

// Stand-in for the NIM SDK (no NetEase cloud here): the logged-in account's friends and black list
// (got through NIMClient.getService), kept on this device.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;
import java.util.Map;

public interface FriendService {

    boolean isMyFriend(String account);

    /** null when the account is not a friend */
    Friend getFriendByAccount(String account);

    /** The logged-in account's friends, in the order they were made. */
    List<Friend> getFriends();

    /** DIRECT_ADD makes both accounts friends; VERIFY_REQUEST records a request to the account. */
    InvocationFuture<Void> addFriend(AddFriendData data);

    /** Changes the alias and/or the extension map of a friend. */
    InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields);

    /** Ends the friendship, for both accounts. Refused with RES_ENONEXIST (404) for a non-friend. */
    InvocationFuture<Void> deleteFriend(String account);

    /** The blacklisted accounts, in the order they were added. */
    List<String> getBlackList();

    boolean isInBlackList(String account);

    /** Puts the account on the logged-in account's black list (it stays a friend, as before). */
    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);
}

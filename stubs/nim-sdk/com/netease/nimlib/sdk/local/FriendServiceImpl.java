// Stand-in for the NIM SDK (no NetEase cloud here): FriendService on this device's store. A direct
// add makes the two accounts friends of each other; a verify request is recorded and waits, as
// nobody on the other side can answer it here.
package com.netease.nimlib.sdk.local;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries run at once on the caller's thread under the store's lock, and give null, false or an
 * empty list while nobody is logged in. Changes go through LocalFuture.submit, so they run later
 * on the main thread: each takes the account from Services.requireAccount, refuses bad input with
 * a Failure code, edits LocalStore's maps under its lock and ends with store.save(). Each side of
 * a friendship is its own record. A direct add creates whichever record is missing and drops
 * pending requests between the two accounts. A verify request to someone who is already a friend
 * adds nothing. deleteFriend removes both records. updateFriendFields changes only the caller's
 * record, keeping the ALIAS value as alias and any other field's value as extension JSON made by
 * Json.fromValue.
 */
final class FriendServiceImpl implements FriendService {

    private final LocalStore store = LocalStore.get();

    @Override
    public boolean isMyFriend(String account) {
        return getFriendByAccount(account) != null;
    }

    @Override
    public Friend getFriendByAccount(String account) {
        String me = store.account();
        if (me == null || account == null) {
            return null;
        }
        synchronized (store) {
            LocalStore.FriendRecord r = store.friendsOf(me).get(account);
            return r == null ? null : new Friend(account, r.alias, r.extension);
        }
    }

    @Override
    public List<Friend> getFriends() {
        List<Friend> list = new ArrayList<>();
        String me = store.account();
        if (me == null) {
            return list;
        }
        synchronized (store) {
            for (Map.Entry<String, LocalStore.FriendRecord> e : store.friendsOf(me).entrySet()) {
                list.add(new Friend(e.getKey(), e.getValue().alias, e.getValue().extension));
            }
        }
        return list;
    }

    @Override
    public InvocationFuture<Void> addFriend(final AddFriendData data) {
        return LocalFuture.submit(new LocalFuture.Task<Void>() {
            @Override
            public Void run() throws LocalFuture.Failure {
                String me = Services.requireAccount();
                String other = data == null ? null : data.getAccount();
                if (TextUtils.isEmpty(other) || other.equals(me) || data.getVerifyType() == null) {
                    throw new LocalFuture.Failure(ResponseCode.RES_EPARAM, "bad add-friend request");
                }
                synchronized (store) {
                    store.user(other);
                    if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
                        befriend(me, other);
                        befriend(other, me);
                        dropRequests(me, other);
                    } else if (!store.friendsOf(me).containsKey(other)) {
                        JSONObject req = new JSONObject();
                        try {
                            req.put("from", me);
                            req.put("to", other);
                            req.put("msg", data.getMsg());
                            req.put("time", System.currentTimeMillis());
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        dropRequests(me, other);
                        store.friendRequests.add(req);
                    }
                    store.save();
                }
                return null;
            }
        });
    }

    private void befriend(String owner, String account) {
        Map<String, LocalStore.FriendRecord> m = store.friendsOf(owner);
        if (!m.containsKey(account)) {
            LocalStore.FriendRecord r = new LocalStore.FriendRecord();
            r.since = System.currentTimeMillis();
            m.put(account, r);
        }
    }

    /** Drops the pending requests between the two accounts, either way. */
    private void dropRequests(String a, String b) {
        List<JSONObject> keep = new ArrayList<>();
        for (JSONObject r : store.friendRequests) {
            String from = r.optString("from");
            String to = r.optString("to");
            if (!((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a)))) {
                keep.add(r);
            }
        }
        store.friendRequests.clear();
        store.friendRequests.addAll(keep);
    }

    @Override
    public InvocationFuture<Void> updateFriendFields(final String account, Map<FriendFieldEnum, Object> fields) {
        final Map<FriendFieldEnum, Object> copy = fields == null ? null : new HashMap<>(fields);
        return LocalFuture.submit(new LocalFuture.Task<Void>() {
            @Override
            public Void run() throws LocalFuture.Failure {
                String me = Services.requireAccount();
                if (copy == null || copy.isEmpty()) {
                    throw new LocalFuture.Failure(ResponseCode.RES_EPARAM, "no fields");
                }
                synchronized (store) {
                    LocalStore.FriendRecord r = account == null ? null : store.friendsOf(me).get(account);
                    if (r == null) {
                        throw new LocalFuture.Failure(ResponseCode.RES_ENONEXIST, account + " is no friend");
                    }
                    String alias = r.alias;
                    String extension = r.extension;
                    try {
                        for (Map.Entry<FriendFieldEnum, Object> e : copy.entrySet()) {
                            if (e.getKey() == FriendFieldEnum.ALIAS) {
                                alias = (String) e.getValue();
                            } else {
                                extension = Json.fromValue(e.getValue());
                            }
                        }
                    } catch (ClassCastException | IllegalArgumentException e) {
                        throw new LocalFuture.Failure(ResponseCode.RES_EPARAM, e.getMessage());
                    }
                    r.alias = alias;
                    r.extension = extension;
                    store.save();
                }
                return null;
            }
        });
    }

    @Override
    public List<String> getBlackList() {
        String me = store.account();
        if (me == null) {
            return new ArrayList<>();
        }
        synchronized (store) {
            return new ArrayList<>(store.blackListOf(me));
        }
    }

    @Override
    public InvocationFuture<Void> deleteFriend(final String account) {
        return LocalFuture.submit(new LocalFuture.Task<Void>() {
            @Override
            public Void run() throws LocalFuture.Failure {
                String me = Services.requireAccount();
                synchronized (store) {
                    if (account == null || store.friendsOf(me).remove(account) == null) {
                        throw new LocalFuture.Failure(ResponseCode.RES_ENONEXIST, account + " is no friend");
                    }
                    store.friendsOf(account).remove(me);
                    store.save();
                }
                return null;
            }
        });
    }

    @Override
    public boolean isInBlackList(String account) {
        String me = store.account();
        if (me == null || account == null) {
            return false;
        }
        synchronized (store) {
            return store.blackListOf(me).contains(account);
        }
    }

    @Override
    public InvocationFuture<Void> addToBlackList(final String account) {
        return changeBlackList(account, true);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(final String account) {
        return changeBlackList(account, false);
    }

    private InvocationFuture<Void> changeBlackList(final String account, final boolean add) {
        return LocalFuture.submit(new LocalFuture.Task<Void>() {
            @Override
            public Void run() throws LocalFuture.Failure {
                String me = Services.requireAccount();
                if (TextUtils.isEmpty(account) || account.equals(me)) {
                    throw new LocalFuture.Failure(ResponseCode.RES_EPARAM, "bad account");
                }
                synchronized (store) {
                    if (add) {
                        store.user(account);
                        store.blackListOf(me).add(account);
                    } else {
                        store.blackListOf(me).remove(account);
                    }
                    store.save();
                }
                return null;
            }
        });
    }
}

// Stand-in for the NIM SDK (no NetEase cloud here): everything the IM cloud would hold, kept on
// this device instead: the profiles of the accounts seen here, each account's friends (with alias
// and extension), add-friend requests, each account's black list and push no-disturb setting, and
// the messages sent. It lives in memory and in files/nim-standin/store.json under the app's files
// dir, written after every change. The logged-in account and the notification settings live in
// memory only, as the app hands them to the SDK again at each start.
package com.netease.nimlib.sdk.local;

import android.content.Context;
import android.util.Log;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The single instance is shared by FriendServiceImpl and AuthServiceImpl, which lock on it while
 * they read or change its package-visible maps and lists, then call save. attach ties the store to
 * a file. On the first call, or on a call that resolves to another path, it empties every
 * collection and reloads them from that file. A missing file leaves them empty. A file that cannot
 * be read or parsed is logged and stops the loading, which may leave some collections filled.
 * Calling attach again with the same path does nothing, and until attach has run, save writes
 * nothing. save writes the whole store to a .tmp file beside the target and renames it over the
 * target. A failed write is only logged.
 */
public final class LocalStore {

    private static final String TAG = "NimStandIn";
    private static final LocalStore INSTANCE = new LocalStore();

    public static LocalStore get() {
        return INSTANCE;
    }

    /** One friendship as seen from its owner. */
    static final class FriendRecord {
        String alias;
        String extension;
        long since;
    }

    /** A push no-disturb window. */
    static final class NoDisturb {
        boolean enable;
        String start;
        String end;
    }

    private File file;
    private volatile String account;
    private MsgAttachmentParser attachmentParser;

    final Map<String, LocalUserInfo> users = new LinkedHashMap<>();
    /** owner account -> friend account -> record */
    final Map<String, Map<String, FriendRecord>> friends = new LinkedHashMap<>();
    /** pending VERIFY_REQUEST requests: from, to, msg, time */
    final List<JSONObject> friendRequests = new ArrayList<>();
    /** owner account -> blacklisted accounts, in the order they were added */
    final Map<String, Set<String>> blackLists = new LinkedHashMap<>();
    final Map<String, NoDisturb> noDisturb = new LinkedHashMap<>();
    final List<LocalMessage> messages = new ArrayList<>();

    private LocalStore() {
    }

    /** Loads the device's store from the app's files dir (once a context is known). */
    public synchronized void attach(Context context) {
        File f = new File(context.getApplicationContext().getFilesDir(), "nim-standin/store.json");
        if (f.equals(file)) {
            return;
        }
        file = f;
        users.clear();
        friends.clear();
        friendRequests.clear();
        blackLists.clear();
        noDisturb.clear();
        messages.clear();
        if (f.isFile()) {
            try {
                load(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                Log.w(TAG, "unreadable store " + f + ", starting empty", e);
            }
        }
    }

    public String account() {
        return account;
    }

    synchronized void setAccount(String account) {
        this.account = account;
    }

    public synchronized MsgAttachmentParser attachmentParser() {
        return attachmentParser;
    }

    synchronized void setAttachmentParser(MsgAttachmentParser parser) {
        this.attachmentParser = parser;
    }

    /** The account's profile, made (empty but for the account) the first time it is met. */
    synchronized LocalUserInfo user(String account) {
        LocalUserInfo u = users.get(account);
        if (u == null) {
            u = new LocalUserInfo(account);
            users.put(account, u);
        }
        return u;
    }

    synchronized Map<String, FriendRecord> friendsOf(String owner) {
        Map<String, FriendRecord> m = friends.get(owner);
        if (m == null) {
            m = new LinkedHashMap<>();
            friends.put(owner, m);
        }
        return m;
    }

    synchronized Set<String> blackListOf(String owner) {
        Set<String> s = blackLists.get(owner);
        if (s == null) {
            s = new LinkedHashSet<>();
            blackLists.put(owner, s);
        }
        return s;
    }

    /** Writes the store to its file; without a context yet it stays in memory. */
    synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            byte[] bytes = toJson().toString().getBytes(StandardCharsets.UTF_8);
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            File tmp = new File(dir, file.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(bytes);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "store not written", e);
        }
    }

    private JSONObject toJson() throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject u = new JSONObject();
        for (LocalUserInfo info : users.values()) {
            u.put(info.account, info.toJson());
        }
        root.put("users", u);
        JSONObject fr = new JSONObject();
        for (Map.Entry<String, Map<String, FriendRecord>> e : friends.entrySet()) {
            JSONObject list = new JSONObject();
            for (Map.Entry<String, FriendRecord> f : e.getValue().entrySet()) {
                JSONObject o = new JSONObject();
                o.put("alias", f.getValue().alias);
                o.put("extension", f.getValue().extension);
                o.put("since", f.getValue().since);
                list.put(f.getKey(), o);
            }
            fr.put(e.getKey(), list);
        }
        root.put("friends", fr);
        root.put("friendRequests", new JSONArray(friendRequests));
        JSONObject bl = new JSONObject();
        for (Map.Entry<String, Set<String>> e : blackLists.entrySet()) {
            bl.put(e.getKey(), new JSONArray(e.getValue()));
        }
        root.put("blackLists", bl);
        JSONObject nd = new JSONObject();
        for (Map.Entry<String, NoDisturb> e : noDisturb.entrySet()) {
            JSONObject o = new JSONObject();
            o.put("enable", e.getValue().enable);
            o.put("start", e.getValue().start);
            o.put("end", e.getValue().end);
            nd.put(e.getKey(), o);
        }
        root.put("noDisturb", nd);
        JSONArray msgs = new JSONArray();
        for (LocalMessage m : messages) {
            msgs.put(m.toJson());
        }
        root.put("messages", msgs);
        return root;
    }

    private void load(JSONObject root) throws JSONException {
        JSONObject u = root.optJSONObject("users");
        if (u != null) {
            for (Iterator<String> it = u.keys(); it.hasNext(); ) {
                String acc = it.next();
                users.put(acc, LocalUserInfo.fromJson(acc, u.getJSONObject(acc)));
            }
        }
        JSONObject fr = root.optJSONObject("friends");
        if (fr != null) {
            for (Iterator<String> it = fr.keys(); it.hasNext(); ) {
                String owner = it.next();
                JSONObject list = fr.getJSONObject(owner);
                Map<String, FriendRecord> m = friendsOf(owner);
                for (Iterator<String> it2 = list.keys(); it2.hasNext(); ) {
                    String acc = it2.next();
                    JSONObject o = list.getJSONObject(acc);
                    FriendRecord r = new FriendRecord();
                    r.alias = o.optString("alias", null);
                    r.extension = o.optString("extension", null);
                    r.since = o.optLong("since");
                    m.put(acc, r);
                }
            }
        }
        JSONArray req = root.optJSONArray("friendRequests");
        for (int i = 0; req != null && i < req.length(); i++) {
            friendRequests.add(req.getJSONObject(i));
        }
        JSONObject bl = root.optJSONObject("blackLists");
        if (bl != null) {
            for (Iterator<String> it = bl.keys(); it.hasNext(); ) {
                String owner = it.next();
                JSONArray a = bl.getJSONArray(owner);
                Set<String> s = blackListOf(owner);
                for (int i = 0; i < a.length(); i++) {
                    s.add(a.getString(i));
                }
            }
        }
        JSONObject nd = root.optJSONObject("noDisturb");
        if (nd != null) {
            for (Iterator<String> it = nd.keys(); it.hasNext(); ) {
                String acc = it.next();
                JSONObject o = nd.getJSONObject(acc);
                NoDisturb d = new NoDisturb();
                d.enable = o.optBoolean("enable");
                d.start = o.optString("start", null);
                d.end = o.optString("end", null);
                noDisturb.put(acc, d);
            }
        }
        JSONArray msgs = root.optJSONArray("messages");
        for (int i = 0; msgs != null && i < msgs.length(); i++) {
            messages.add(LocalMessage.fromJson(msgs.getJSONObject(i)));
        }
    }
}

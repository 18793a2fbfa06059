// Stand-in for the NIM SDK (no NetEase cloud here): MsgService and MsgServiceObserve on this
// device's store. sendMessage keeps the message, marks it sent and hands it to every observer of
// observeReceiveMessage, on the main thread. A file attachment's file stays where it is: it counts
// as transferred, with the file's own file:// address as url unless it already has one.
package com.netease.nimlib.sdk.local;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages live in one list in the store, oldest first, and every read or write of it holds the
 * store's lock. Both searches walk the list from the end, so the newest come first. Observers sit
 * in a copy-on-write list, so a send can walk it while another thread registers or removes one.
 */
final class MsgServiceImpl implements MsgService, MsgServiceObserve {

    private final LocalStore store = LocalStore.get();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();

    @Override
    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        return LocalFuture.submit(new LocalFuture.Task<Void>() {
            @Override
            public Void run() throws LocalFuture.Failure {
                if (!(message instanceof LocalMessage)) {
                    throw new LocalFuture.Failure(ResponseCode.RES_EPARAM, "not built by MessageBuilder");
                }
                LocalMessage m = (LocalMessage) message;
                String me = store.account();
                if (me == null || TextUtils.isEmpty(m.to)) {
                    m.status = MsgStatusEnum.fail;
                    throw new LocalFuture.Failure(me == null ? ResponseCode.RES_EXCEPTION : ResponseCode.RES_EPARAM,
                            me == null ? "not logged in" : "no receiver");
                }
                MsgAttachment a = m.getAttachment();
                if (a instanceof FileAttachment && m.getAttachStatus() != AttachStatusEnum.transferred) {
                    // a file that already has an address (e.g. forwarded) needs no local copy
                    FileAttachment fa = (FileAttachment) a;
                    if (TextUtils.isEmpty(fa.getUrl())) {
                        File f = fa.getPath() == null ? null : new File(fa.getPath());
                        if (f == null || !f.isFile()) {
                            m.status = MsgStatusEnum.fail;
                            throw new LocalFuture.Failure(ResponseCode.RES_ENONEXIST, "no file " + fa.getPath());
                        }
                        fa.setUrl(Uri.fromFile(f).toString());
                    }
                    m.setAttachStatus(AttachStatusEnum.transferred);
                }
                synchronized (store) {
                    if (m.from == null) {
                        m.from = me;
                    }
                    m.status = MsgStatusEnum.success;
                    store.user(m.to);
                    // Removing first moves a resent message to the end of the list, so it counts
                    // as the newest instead of appearing twice.
                    store.messages.remove(m);
                    store.messages.add(m);
                    store.save();
                }
                notifyReceived(Collections.<IMMessage>singletonList(m));
                return null;
            }
        });
    }

    private void notifyReceived(final List<IMMessage> batch) {
        for (final Observer<List<IMMessage>> o : receiveObservers) {
            LocalFuture.post(new Runnable() {
                @Override
                public void run() {
                    // An observer removed after the post but before this runs is skipped, and each
                    // observer gets its own copy of the batch.
                    if (receiveObservers.contains(o)) {
                        o.onEvent(new ArrayList<>(batch));
                    }
                }
            });
        }
    }

    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String query, int limit) {
        List<MsgIndexRecord> records = new ArrayList<>();
        String me = store.account();
        if (me == null || TextUtils.isEmpty(query)) {
            return records;
        }
        String needle = query.toLowerCase(Locale.ROOT);
        // newest first; the first hit met in a chat is its latest
        Map<String, LocalMessage> latest = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        synchronized (store) {
            for (int i = store.messages.size() - 1; i >= 0; i--) {
                LocalMessage m = store.messages.get(i);
                if (m.msgType != MsgTypeEnum.text || m.content == null || !m.concerns(me)
                        || !m.content.toLowerCase(Locale.ROOT).contains(needle)) {
                    continue;
                }
                String key = m.sessionType + "/" + m.getSessionId();
                if (!latest.containsKey(key)) {
                    latest.put(key, m);
                    counts.put(key, 0);
                }
                counts.put(key, counts.get(key) + 1);
            }
        }
        for (Map.Entry<String, LocalMessage> e : latest.entrySet()) {
            if (limit > 0 && records.size() >= limit) {
                break;
            }
            records.add(new MsgIndexRecord(e.getValue(), counts.get(e.getKey()), query));
        }
        return records;
    }

    @Override
    public List<IMMessage> querySessionMessagesBlock(String sessionId, SessionTypeEnum sessionType, int limit) {
        List<IMMessage> result = new ArrayList<>();
        String me = store.account();
        if (me == null || sessionId == null) {
            return result;
        }
        synchronized (store) {
            for (int i = store.messages.size() - 1; i >= 0 && (limit <= 0 || result.size() < limit); i--) {
                LocalMessage m = store.messages.get(i);
                if (m.sessionType == sessionType && m.concerns(me) && sessionId.equals(m.getSessionId())) {
                    // Inserting at the front keeps the result oldest first while the scan runs
                    // newest first.
                    result.add(0, m);
                }
            }
        }
        return result;
    }

    void reset() {
        receiveObservers.clear();
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        store.setAttachmentParser(parser);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!receiveObservers.contains(observer)) {
                receiveObservers.add(observer);
            }
        } else {
            receiveObservers.remove(observer);
        }
    }
}

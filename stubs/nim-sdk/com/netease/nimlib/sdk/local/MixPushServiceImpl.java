// Stand-in for the NIM SDK (no NetEase cloud here): MixPushService on this device's store. The
// no-disturb window is kept per account.
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import java.util.regex.Pattern;

/**
 * The times are checked against HH:mm only when enabling. A disabled window is stored with
 * whatever times were passed and replaces the account's earlier window.
 */
final class MixPushServiceImpl implements MixPushService {

    private static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d");

    private final LocalStore store = LocalStore.get();

    @Override
    public InvocationFuture<Void> setPushNoDisturbConfig(final boolean enable, final String startTime,
                                                         final String stopTime) {
        return LocalFuture.submit(new LocalFuture.Task<Void>() {
            @Override
            public Void run() throws LocalFuture.Failure {
                String me = Services.requireAccount();
                if (enable && (startTime == null || stopTime == null
                        || !TIME.matcher(startTime).matches() || !TIME.matcher(stopTime).matches())) {
                    throw new LocalFuture.Failure(ResponseCode.RES_EPARAM, "times must be HH:mm");
                }
                synchronized (store) {
                    LocalStore.NoDisturb d = new LocalStore.NoDisturb();
                    d.enable = enable;
                    d.start = startTime;
                    d.end = stopTime;
                    store.noDisturb.put(me, d);
                    store.save();
                }
                return null;
            }
        });
    }
}

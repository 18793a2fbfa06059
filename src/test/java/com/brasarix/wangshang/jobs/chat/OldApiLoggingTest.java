/*
 * Checks that the old Retrofit client's HTTP traffic reaches the log only once Logger is switched
 * on. requestLogged clears the captured log, builds the client through ApiService.init, runs one
 * GET, and looks for a request line. The @After hook switches Logger off again, so later tests
 * start from the app's default.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brasarix.wangshang.testing.AppTestCase;
import com.netease.nim.wangshang.framwork.api.ApiService;
import com.netease.nim.wangshang.framwork.logger.Logger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import okhttp3.Call;
import okhttp3.Request;
import retrofit2.Retrofit;

/** H41: the old API client logs its HTTP traffic through Logger, which the app starts switched off. */
public class OldApiLoggingTest extends AppTestCase {

    @After
    public void logOff() {
        Logger.init(false);
    }

    private static boolean requestLogged() throws Exception {
        ShadowLog.clear();
        // The client is built inside each check, after the Logger state for that check is set.
        Retrofit old = ApiService.init();
        Call.Factory client = old.callFactory();
        // The response is closed right away; only the logged request line matters.
        client.newCall(new Request.Builder().url(old.baseUrl() + "api-user/api/ping").build()).execute().close();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("--> GET")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void oldApiTrafficIsLoggedOnlyWhenLoggingIsOn() throws Exception {
        assertFalse(requestLogged());
        Logger.init(true);
        assertTrue(requestLogged());
    }
}

/*
 * Checks that ExitLoginReceiver calls its listener with the action and the type and content extras
 * only for the exit_login_action broadcast.
 */
package com.brasarix.wangshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.brasarix.wangshang.receiver.ExitLoginReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitLoginReceiverTest {

    @Test
    public void forcedLogoutBroadcastReachesListenerOnlyForItsAction() {
        // The lambda writes into this array because the locals it captures must be effectively
        // final.
        final String[] got = new String[3];
        ExitLoginReceiver receiver = new ExitLoginReceiver((action, type, content) -> {
            got[0] = action;
            got[1] = type;
            got[2] = content;
        });
        // A broadcast with any other action must leave the listener uncalled.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        assertNull(got[0]);
        Intent intent = new Intent("exit_login_action").putExtra("type", "kick").putExtra("content", "elsewhere");
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        assertEquals("exit_login_action", got[0]);
        assertEquals("kick", got[1]);
        assertEquals("elsewhere", got[2]);
    }
}

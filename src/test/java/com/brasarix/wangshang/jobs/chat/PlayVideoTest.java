/*
 * Opens the player through NavigationHelper.openPlayVideo from a bare host activity and checks
 * what reaches JZVideoPlayerStandard. A non-empty address starts the player screen with that exact
 * address. An empty one starts nothing, and a player screen started without any address finishes
 * at once.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.video.PlayVideoActivity;
import com.brasarix.wangshang.util.NavigationHelper;

import cn.jzvd.JZVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** H39: a post's video opens in the player screen with its address. */
public class PlayVideoTest extends AppTestCase {

    @Test
    public void videoAddressOpensThePlayerWithIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The address uses the test server's port; the player's current URL must equal this exact
        // string.
        String url = "http://127.0.0.1:" + port + "/video/a.mp4";
        NavigationHelper.openPlayVideo(from, url);
        PlayVideoActivity play = nextActivity(PlayVideoActivity.class);
        assertFalse(play.isFinishing());
        JZVideoPlayerStandard player = play.findViewById(R.id.videoplayer);
        // String.valueOf turns whatever getCurrentUrl returns into text for the comparison.
        assertEquals(url, String.valueOf(player.getCurrentUrl()));
    }

    @Test
    public void noAddressOpensNothingAndABareStartCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty address must not start the player at all.
        NavigationHelper.openPlayVideo(from, "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A plain intent carries no address extra, and the screen must finish during setup.
        PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)).setup().get();
        assertTrue(play.isFinishing());
    }
}

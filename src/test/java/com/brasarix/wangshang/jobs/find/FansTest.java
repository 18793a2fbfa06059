/*
 * Builds follows and posts on the server through FindCase helpers, logs in as the relevant user
 * and opens the fans and new-arrivals screens. Rows are found by their text. Touches are sent as
 * MotionEvents, with the main looper idled so long presses and dialogs take effect. The last test
 * needs no server: it taps the letter index of FansListActivity and checks where the name list
 * scrolls and how it is ordered.
 */
package com.brasarix.wangshang.jobs.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.fans.FansListActivity;
import com.brasarix.wangshang.ui.module.fans.MyFansActivity;
import com.brasarix.wangshang.ui.module.newarrivals.ArticleFansActivity;
import com.brasarix.wangshang.ui.module.newarrivals.NewArrivalsActivity;
import com.brasarix.wangshang.ui.widget.wordsnavigation.bean.WordItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

/** E29: new arrivals of the shops one follows, a shop's articles, one's fan group, the A-Z index. */
public class FansTest extends FindCase {

    @Test
    public void newArrivalsListFollowedShopsAndOpenTheirArticles() throws Exception {
        String[] shop = otherUser("新品小铺");
        String[] me = otherUser("顾客");
        // The follow comes before the post, so the post belongs to a followed shop when the list
        // loads.
        follow(me, shop);
        post(shop[0], "content=" + URLEncoder.encode("冬装新品到店", "UTF-8"));
        logIn(me[2], "123456");

        NewArrivalsActivity arrivals = Robolectric.buildActivity(NewArrivalsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) arrivals.findViewById(R.id.rcv_new_arrivals);
        idleUntil("the new arrivals", () -> textView(list, "冬装新品到店") != null);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Index 1 of otherUser's array is the user id, which the row passes on as "user_id".
        assertEquals(shop[1], next.getStringExtra("user_id"));

        // The started Intent is fed to the articles screen so it loads that same shop's posts.
        ArticleFansActivity articles = Robolectric.buildActivity(ArticleFansActivity.class, next).setup().get();
        RecyclerView posts = (RecyclerView) articles.findViewById(R.id.article_rcv);
        idleUntil("the shop's articles", () -> textView(posts, "冬装新品到店") != null);
    }

    /** Long-pressing a row and confirming unfollows that shop and drops its row, one row after another. */
    @Test
    public void longPressRemovesRowsOneAfterAnother() throws Exception {
        String[] me = otherUser("顾客");
        for (String name : new String[]{"甲店", "乙店"}) {
            String[] shop = otherUser(name);
            follow(me, shop);
            post(shop[0], "content=" + URLEncoder.encode(name + "新品", "UTF-8"));
        }
        logIn(me[2], "123456");

        NewArrivalsActivity arrivals = Robolectric.buildActivity(NewArrivalsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) arrivals.findViewById(R.id.rcv_new_arrivals);
        idleUntil("the new arrivals", () -> list.getChildCount() == 2);
        // Clearing the starts made before the presses lets the null check below see only what a
        // release opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the login's
        for (int left = 1; left >= 0; left--) {
            View row = list.getChildAt(0);
            long now = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // Idling one second on the main looper lets the long-press timeout pass while the
            // finger is still down; the up event is stamped 1000 ms after the down.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            row.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull("the release opened the shop", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Confirming the dialog unfollows the shop; the row at index 0 is then the next one
            // pressed.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // left is 1 on the first pass and 0 on the second, the rows expected after each
            // removal; it is copied because a lambda takes only effectively final locals.
            int rows = left;
            idleUntil("the row to go", () -> list.getChildCount() == rows);
        }
    }

    @Test
    public void fanGroupCountsFansAndListsArticles() throws Exception {
        String[] shop = otherUser("粉丝多的店");
        // Two fans follow the shop, so the count reads 2.
        follow(otherUser("粉丝甲"), shop);
        follow(otherUser("粉丝乙"), shop);
        post(shop[0], "content=" + URLEncoder.encode("店主的文章", "UTF-8"));
        logIn(shop[2], "123456");

        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        TextView total = (TextView) fans.findViewById(R.id.total_fans_tv);
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.listview);
        idleUntil("the fan group", () -> "粉丝群：2人".equals(total.getText().toString())
                && textView(list, "店主的文章") != null);
        assertEquals("总共发布文章：1", ((TextView) fans.findViewById(R.id.total_artical_tv)).getText().toString());
    }

    @Test
    public void indexLetterJumpsToTheFirstNameWithThatInitial() {
        // visible() gives the views a size, which the touch position below depends on.
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().visible().get();
        View index = fans.findViewById(R.id.words_lv);
        ListView list = (ListView) fans.findViewById(R.id.data_lv);
        // With 27 equal rows, 11.5/27 is the middle of row 11, counting A as row 0; for a height
        // of 540, y is 230, inside row 11's span of 220 to 240.
        float y = index.getHeight() * 11.5f / 27; // the row of "L"
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("L", ((TextView) fans.findViewById(R.id.show_tv)).getText().toString());
        WordItem top = (WordItem) list.getItemAtPosition(list.getFirstVisiblePosition());
        assertEquals("L", top.getInitial());
        assertNotNull(top.getName());
        // the names stand in one group per initial, in the index's order
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            initials.append(((WordItem) list.getItemAtPosition(i)).getInitial());
        }
        char[] sorted = initials.toString().toCharArray();
        java.util.Arrays.sort(sorted);
        // The initials in list order equal their sorted copy only if they never fall; for example
        // "AALM" passes and "ALA" fails.
        assertEquals(new String(sorted), initials.toString());
    }
}

/*
 * Posts three items by one seller that differ in distribution flag and category, then opens
 * DistributorActivity as a second user. Each tab's RecyclerView is read from the fragment manager.
 * The first tab must hold the two distributable posts, and the second only the distributable one
 * of category 1. A like on that row is then checked against the count the row shows.
 */
package com.brasarix.wangshang.jobs.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.distributor.DistributorActivity;
import com.brasarix.wangshang.ui.module.distributor.DistributorBusinessActivity;
import com.brasarix.wangshang.ui.module.distributor.DistributorDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** E30: the distributor screen lists the posts open for distribution; its second tab those of category 1. */
public class DistributorTest extends FindCase {

    @Test
    public void tabsListDistributablePosts() throws Exception {
        String[] seller = otherUser("分销源头");
        post(seller[0], "isdistribution=1&classifyid=1&content=" + URLEncoder.encode("可分销的茶具", "UTF-8"));
        post(seller[0], "isdistribution=1&classifyid=3&content=" + URLEncoder.encode("可分销的服装", "UTF-8"));
        post(seller[0], "isdistribution=0&classifyid=1&content=" + URLEncoder.encode("不分销的", "UTF-8"));
        String[] me = otherUser("分销商");
        logIn(me[2], "123456");

        DistributorActivity screen = Robolectric.buildActivity(DistributorActivity.class).setup().get();
        RecyclerView first = listOf(screen, 0);
        // Two of the three posts have isdistribution=1; the one with 0 is left out.
        idleUntil("the first tab", () -> first.getAdapter().getItemCount() == 2);

        click(screen, R.id.tab2);
        // The second list is looked up only after its tab is clicked.
        RecyclerView second = listOf(screen, 1);
        idleUntil("the second tab", () -> textView(second, "可分销的茶具") != null);
        assertEquals(1, second.getAdapter().getItemCount());
        assertNull(textView(second, "不分销的"));

        // one like counts one, as on the server
        second.getChildAt(0).findViewById(R.id.item_found_thumbs_up_tv).performClick();
        // The like shows a dialog while it runs; the dialog closing marks the answer's arrival.
        idleUntil("the like", () -> !ShadowDialog.getLatestDialog().isShowing());
        second.measure(0, 0);
        // A fresh measure and layout make the list rebind its row, so the count read next is the
        // updated one.
        second.layout(0, 0, 720, 2000);
        assertEquals("1", ((TextView) second.getChildAt(0).findViewById(R.id.item_found_thumbs_up_tv)).getText().toString());
    }

    /** The detail screen (started by an Intent) leads to the distributor's business posts. */
    @Test
    public void detailLeadsToTheBusinessPosts() {
        DistributorDetailActivity detail = Robolectric.buildActivity(DistributorDetailActivity.class).setup().get();
        click(detail, R.id.business_ll);
        nextActivity(DistributorBusinessActivity.class);
    }

    private static RecyclerView listOf(DistributorActivity screen, int tab) {
        // Relies on the fragment manager listing the fragments in tab order.
        Fragment f = screen.getSupportFragmentManager().getFragments().get(tab);
        return (RecyclerView) f.getView().findViewById(R.id.rcv_business_circle);
    }
}

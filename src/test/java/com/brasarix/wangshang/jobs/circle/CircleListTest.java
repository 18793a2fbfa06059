/*
 * Covers the circle list on the main screen's first tab and on the circle screen. Each test logs
 * in a fresh user and publishes its posts straight to the server. Posts go out in the name of
 * whoever is logged in at the time, since the helper sends the session's authorization header.
 * Each test then builds the screen, waits for its list to load and lays it out so rows can be
 * clicked. The tests cover likes, following another poster, sharing into one's own circle, and
 * where the photo preview opens in a four-picture grid.
 */
package com.brasarix.wangshang.jobs.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.main.activity.MainActivity;

import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleActivity;
import com.brasarix.wangshang.ui.module.businesscircle.PublicPhotoPreviewActivity;

import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.brasarix.wangshang.ui.module.share.ShareListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** D20: the circle list of the main screen's first tab, and its like button. */
public class CircleListTest extends CircleTestCase {

    @Test
    public void listShowsServerPostsAndLikeCounts() throws Exception {
        loggedIn();
        // An empty imageUrl publishes a post with no pictures.
        publish("content=" + java.net.URLEncoder.encode("新款皮鞋到货", "UTF-8") + "&classifyid=1&imageUrl=");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rcv_business_circle);
        // The adapter can still be null before the first load, hence the null check ahead of the
        // count.
        idleUntil("the circle list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        TextView content = list.getChildAt(0).findViewById(R.id.item_found_content_tv);
        assertEquals("新款皮鞋到货", content.getText().toString());
        TextView praise = list.getChildAt(0).findViewById(R.id.item_found_thumbs_up_tv);
        praise.performClick();
        // The row is looked up again on every poll rather than kept from before the click, because
        // the count is only read back from whatever the list shows at that moment.
        idleUntil("the like to count", () -> "1".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.item_found_thumbs_up_tv)).getText().toString()));
    }

    /** Following a poster from the circle list brings the poster's posts into the friend circle. */
    @Test
    public void followBringsPostsIntoFriendCircle() throws Exception {
        // Order matters here. The other user signs up, logs in and publishes first. loggedIn then
        // switches the session to a new user, who publishes the second post and does the
        // following.
        String other = newPhone();
        signUpWithProfile(other, "abc12345", "王五");
        logIn(other, "abc12345");
        publish("content=" + java.net.URLEncoder.encode("别人的新品", "UTF-8") + "&classifyid=1&imageUrl=");
        loggedIn();
        publish("content=" + java.net.URLEncoder.encode("我的新品", "UTF-8") + "&classifyid=1&imageUrl=");
        BusinessCircleActivity circle = Robolectric.buildActivity(BusinessCircleActivity.class).setup().get();
        RecyclerView all = circle.findViewById(R.id.rcv_business_circle);
        idleUntil("the circle list", () -> all.getAdapter() != null && all.getAdapter().getItemCount() >= 2);
        all.measure(0, 0);
        all.layout(0, 0, 720, 4000);
        // newest first: the other user's post is second, under the name the server holds
        assertEquals("王五", ((TextView) all.getChildAt(1).findViewById(R.id.item_found_name_tv)).getText().toString());
        all.getChildAt(1).findViewById(R.id.guanzhu_tv).performClick();
        // The lambda cannot throw a checked exception, so a failing request is turned into an
        // AssertionError. The type=55 list is the logged-in user's view, and it holds the other
        // post once the follow is saved.
        idleUntil("the follow to be saved", () -> {
            try {
                return get("/api-busscircle/Busscircle/allcirclelist?type=55").contains("别人的新品");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        click(circle, R.id.rbtn_friend_circle);
        RecyclerView friends = circle.findViewById(R.id.rcv_friend_circle);
        // Two posts are expected in the friend circle: the user's own and the followed poster's.
        idleUntil("the friend circle", () -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
    }

    /** Sharing a post as a link into one's own circle opens the prefilled form and counts the share. */
    @Test
    public void shareIntoOwnCircleCountsTheShare() throws Exception {
        loggedIn();
        publish("content=" + java.net.URLEncoder.encode("可转发的好货", "UTF-8") + "&classifyid=1&imageUrl=a.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rcv_business_circle);
        idleUntil("the circle list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        // Share opens a dialog whose link option leads to the share list. Choosing the business
        // circle there opens the publish form, prefilled with the post's text.
        list.getChildAt(0).findViewById(R.id.item_found_share_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.link_tv).performClick();
        ShareListActivity share = nextActivity(ShareListActivity.class);
        click(share, R.id.ws_business_tv);
        PublishActivity form = nextActivity(PublishActivity.class);
        assertEquals("可转发的好货", ((android.widget.EditText) form.findViewById(R.id.content_edt)).getText().toString());
        // The share count on the original row rises to 1, and the row is read again on each poll.
        idleUntil("the share to count", () -> "1".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.item_found_share_tv)).getText().toString()));
    }

    /** Four pictures leave the grid's third cell empty: the cell after it previews the third picture. */
    @Test
    public void fourPicturesPreviewOpensAtTheTappedPicture() throws Exception {
        loggedIn();
        // With four pictures, cells 0 and 1 hold pictures 0 and 1 and cell 2 is empty. Cell 3
        // therefore shows picture 2, and the preview must open at position 2 rather than 3.
        publish("content=" + java.net.URLEncoder.encode("四张图的新品", "UTF-8") + "&classifyid=1&imageUrl=a.jpg,b.jpg,c.jpg,d.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rcv_business_circle);
        idleUntil("the circle list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.item_found_img_recycler);
        grid.getChildAt(3).findViewById(R.id.item_weibo_img).performClick();
        // The preview start is read from the application's record of started activities.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublicPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("position", -1));
    }
}

/*
 * The first test has one user follow one shop and not another, with both shops posting, then opens
 * NotificationListActivity as that user. The list must show only the followed shop's post and stay
 * at one item after asking for a further page. Its row must open BusinessCircleDetailActivity with
 * the shop's name. The second test builds a NotificationInfo by hand, passes it through a Parcel
 * and starts NotificationDetailActivity with the copy.
 */
package com.brasarix.wangshang.jobs.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.NotificationInfo;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleDetailActivity;
import com.brasarix.wangshang.ui.module.find.notification.NotificationDetailActivity;
import com.brasarix.wangshang.ui.module.find.notification.NotificationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** E28: the reminders list shows the posts of the people one follows; a reminder opens the post; the detail screen. */
public class RemindersTest extends FindCase {

    @Test
    public void remindersListFollowedPostsAndOpenThePost() throws Exception {
        String[] followed = otherUser("关注的店");
        String[] stranger = otherUser("路人店");
        String[] me = otherUser("我");
        follow(me, followed);
        post(followed[0], "content=" + URLEncoder.encode("秋季新款上架", "UTF-8"));
        post(stranger[0], "content=" + URLEncoder.encode("陌生人的动态", "UTF-8"));
        logIn(me[2], "123456");

        NotificationListActivity reminders = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) reminders.findViewById(R.id.listview);
        idleUntil("the reminders", () -> textView(list, "秋季新款上架") != null);
        // The stranger's post is not followed, so it makes no reminder.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(textView(list, "陌生人的动态"));
        // pulling up asks for the next page, which is empty
        reminders.swipeRefreshLayout.setLoadMore(true);
        idleUntil("the next page", () -> !reminders.isLoadingMore);
        // An empty page adds nothing, so the count stays at one.
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.item_rl).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusinessCircleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("关注的店", next.getStringExtra("name"));
    }

    /** The detail screen (started by an Intent) shows the reminder it is handed, after a trip through a parcel. */
    @Test
    public void reminderDetailShowsTheReminderItIsGiven() {
        NotificationInfo info = new NotificationInfo();
        info.name = "关注的店";
        info.content = "秋季新款上架";
        info.createTime = "0";
        info.praiseCount = "3";
        info.browseCount = "12";
        info.baseurl = "http://127.0.0.1:" + port + "/files/";
        // Two comma-separated names give two entries in the image list checked at the end.
        info.imageUrl = "a.jpg,b.jpg";
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read from the start of what was written.
        parcel.setDataPosition(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra("mDetailInfo", NotificationInfo.CREATOR.createFromParcel(parcel));
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        assertEquals("关注的店", ((TextView) detail.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("秋季新款上架", ((TextView) detail.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.praise_tv)).getText().toString());
        assertEquals("12", ((TextView) detail.findViewById(R.id.scan_tv)).getText().toString());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.img_recycler)).getAdapter().getItemCount());
    }
}

package com.brasarix.wangshang.jobs.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleDetailActivity;
import com.brasarix.wangshang.ui.module.find.notification.NotificationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** E28: the reminders list shows the posts of the people one follows; a reminder opens the post. */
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
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(textView(list, "陌生人的动态"));

        list.getChildAt(0).findViewById(R.id.item_rl).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusinessCircleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("关注的店", next.getStringExtra("name"));
    }
}

/*
 * Seeds the server with one post by another user, then signs up and logs in a new user and opens
 * the find tab of MainActivity. It waits for the store count and the post to show. It then checks
 * that the nearby entry and the search box start the right activities, reading each started Intent
 * from the application's shadow.
 */
package com.brasarix.wangshang.jobs.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.find.FindFragment;
import com.brasarix.wangshang.ui.module.find.nearby.NearbyActivity;
import com.brasarix.wangshang.ui.module.find.searchgoods.SearchResultActivity;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E31: the discover tab of the main screen shows the server's store count and posts, and leads on. */
public class DiscoverTest extends FindCase {

    @Test
    public void discoverTabShowsServerDataAndOpensNearby() throws Exception {
        String[] seller = otherUser("老王茶行");
        // The post's text is URL-encoded because it goes into a form body.
        post(seller[0], "content=" + java.net.URLEncoder.encode("新到明前龙井", "UTF-8"));
        String phone = newPhone();
        signUp(phone, "123456");
        logIn(phone, "123456");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_find);
        // Index 2 is the find tab just clicked; its fragment's views hold the data checked below.
        FindFragment find = (FindFragment) main.getTabFragment(2);
        TextView stores = (TextView) find.getView().findViewById(R.id.find_store_tv);
        RecyclerView list = (RecyclerView) find.getView().findViewById(R.id.find_discover_rv);
        // Both the count and the list come from the server, so the test waits for both before
        // asserting.
        idleUntil("the discover data", () -> stores.getText().toString().startsWith("已收录")
                && textView(list, "新到明前龙井") != null);
        // The row shows its author's name next to the post.
        assertNotNull(textView(list, "老王茶行"));

        textView(find.getView(), "附近").performClick();
        assertEquals(NearbyActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        find.getView().findViewById(R.id.find_search_tv).performClick();
        // An empty search field is refused with a toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) find.getView().findViewById(R.id.find_search_et)).setText("龙井");
        find.getView().findViewById(R.id.find_search_tv).performClick();
        // The keyword travels to SearchResultActivity as the "keyword" extra.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("龙井", search.getStringExtra("keyword"));
    }
}

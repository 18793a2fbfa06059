/*
 * Opens "my circle" from the mine tab and checks that the user's own post follows the list's two
 * leading items. A post is published through the server helper before the main screen is built.
 * Then a cover crop is started on a file that does not exist. The crop screen's error result is
 * handed back to the circle screen, and its message must reach the user as a toast.
 */
package com.brasarix.wangshang.jobs.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.businesscircle.MyBusinessCircleActivity;
import com.brasarix.wangshang.ui.module.image.crop.ImageCropActivity;
import com.brasarix.wangshang.ui.widget.imagepicker.ImageCrop;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** D22: "my circle" from the mine tab lists the user's own posts under its header. */
public class MyCircleTest extends CircleTestCase {

    @Test
    public void mineTabOpensOwnCircleWithOwnPosts() throws Exception {
        loggedIn();
        // This post is published without an imageUrl field.
        publish("content=" + java.net.URLEncoder.encode("我的第一条动态", "UTF-8") + "&classifyid=3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_mine);
        click(main, R.id.mine_shop_ly);

        MyBusinessCircleActivity mine = nextActivity(MyBusinessCircleActivity.class);
        RecyclerView list = mine.findViewById(R.id.business_listview);
        // header, the own-circle placeholder, then the post
        idleUntil("my posts", () -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        // Child 2 is the post, after the header and the placeholder.
        TextView content = list.getChildAt(2).findViewById(R.id.content_tv);
        assertEquals("我的第一条动态", content.getText().toString());

        // a cover picture that the crop screen can't read: its error reaches the user
        mine.startCrop(Uri.fromFile(new File(mine.getCacheDir(), "gone.jpg")));
        // The crop start is only peeked, so it stays queued for the nextActivity call that builds
        // the crop screen. The same intent is kept so the result can be delivered against it.
        Intent cropping = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ImageCropActivity crop = nextActivity(ImageCropActivity.class);
        Intent error = shadowOf(crop).getResultIntent();
        shadowOf(mine).receiveResult(cropping, shadowOf(crop).getResultCode(), error);
        // The toast must carry exactly the message that ImageCrop.getError reads from the crop
        // screen's result.
        assertEquals(ImageCrop.getError(error).getMessage(), ShadowToast.getTextOfLatestToast());
    }
}

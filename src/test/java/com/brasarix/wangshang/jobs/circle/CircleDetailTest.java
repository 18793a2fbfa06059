/*
 * Checks a post's detail screen when it is opened from the discover tab. A post with two images is
 * published through the server helper before the main screen is built, so the discover list loads
 * it. The detail screen is then used to like the post, open the preview at the second image, and
 * delete the post. The delete result is handed back to the main screen by hand, and the discover
 * list must then drop the post.
 */
package com.brasarix.wangshang.jobs.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleDetailActivity;
import com.brasarix.wangshang.ui.module.businesscircle.PublicPhotoPreviewActivity;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** D21: a post opened from the discover list shows its detail and photo preview; its author deletes it there. */
public class CircleDetailTest extends CircleTestCase {

    @Test
    public void detailOpensFromDiscoverAndAuthorDeletes() throws Exception {
        loggedIn();
        // Posts two image names, so the detail's image grid has two cells to tap.
        publish("content=" + java.net.URLEncoder.encode("秋季新款外套", "UTF-8") + "&classifyid=2&imageUrl=a.jpg,b.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_find);
        RecyclerView list = main.findViewById(R.id.find_discover_rv);
        idleUntil("the discover list", () -> list.getAdapter().getItemCount() >= 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.getChildAt(0).performClick();

        BusinessCircleDetailActivity detail = nextActivity(BusinessCircleDetailActivity.class);
        assertEquals("秋季新款外套", ((TextView) detail.findViewById(R.id.item_found_content_tv)).getText().toString());
        // one like counts one, as on the server
        click(detail, R.id.item_found_thumbs_up_tv);
        // The like runs behind a dialog; the count is read only after that dialog is no longer
        // showing.
        idleUntil("the like", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", ((TextView) detail.findViewById(R.id.item_found_thumbs_up_tv)).getText().toString());
        RecyclerView images = detail.findViewById(R.id.item_found_img_recycler);
        images.measure(0, 0);
        images.layout(0, 0, 720, 400);
        // Tapping the second of the two images opens the preview, titled "2/2".
        images.getChildAt(1).findViewById(R.id.item_weibo_img).performClick();
        PublicPhotoPreviewActivity preview = nextActivity(PublicPhotoPreviewActivity.class);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());

        click(detail, R.id.del_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_tv).performClick();
        idleUntil("the post to be deleted", detail::isFinishing);
        // The detail screen finishes with result code 4 when its post is deleted, and the server
        // list is checked to be empty.
        assertEquals(4, shadowOf(detail).getResultCode());
        assertTrue(get("/api-busscircle/Busscircle/allcirclelist").contains("\"data\":[]"));
        // The result is delivered by hand with the intent that started the detail screen. The main
        // screen's handling of code 4 is what removes the row from the discover list.
        shadowOf(main).receiveResult(detail.getIntent(), 4, null);
        idleUntil("the discover list to drop the post", () -> list.getAdapter().getItemCount() == 0);
    }
}

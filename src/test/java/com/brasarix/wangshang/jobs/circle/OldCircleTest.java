/*
 * Checks the old business circle screen: it must have two tabs, and its publish button must open
 * the push screen. On the push screen, the tag picker is built from the intent it was started
 * with, and its result is delivered back by hand. Then the visibility dialog sets the permission
 * label.
 */
package com.brasarix.wangshang.jobs.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.ws.busynesscircle.BiaoqianActivity;
import com.netease.nim.wangshang.ws.busynesscircle.BusinessCircleActivity;
import com.netease.nim.wangshang.ws.busynesscircle.PushBusinessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** D25: the old business circle: its two tabs, and the push screen's tags and visibility. */
public class OldCircleTest extends CircleTestCase {

    @Test
    public void pushScreenTakesTagsAndVisibility() throws Exception {
        loggedIn();
        BusinessCircleActivity circle = Robolectric.buildActivity(BusinessCircleActivity.class).setup().get();
        assertEquals(2, ((TabLayout) circle.findViewById(R.id.tl_businiesscircle)).getTabCount());
        click(circle, R.id.rl_fabu_business_circle);
        PushBusinessActivity push = nextActivity(PushBusinessActivity.class);

        click(push, R.id.ll_biaoqian_business);
        // The tag screen is built by hand from the intent the push screen started, so the push
        // screen's extras reach it.
        Intent tagsIntent = shadowOf(push).getNextStartedActivity();
        BiaoqianActivity tags = Robolectric.buildActivity(BiaoqianActivity.class, tagsIntent).setup().get();
        ((EditText) tags.findViewById(R.id.ll_etBq1_biaoqian)).setText(" 运动 ");
        ((EditText) tags.findViewById(R.id.ll_etBq2_biaoqian)).setText("   ");
        ((EditText) tags.findViewById(R.id.ll_etBq3_biaoqian)).setText("休闲");
        // Three entries, " 运动 ", "   " and "休闲", must come back as "运动 休闲 ". Each entry is
        // trimmed, the blank one is dropped, and each kept tag is followed by a space.
        click(tags, R.id.bt_etBq5_biaoqian);
        // The tag screen's own result code and intent are delivered to the push screen against the
        // same intent that started the tag screen.
        shadowOf(push).receiveResult(tagsIntent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("运动 休闲 ", ((TextView) push.findViewById(R.id.tv_biaoqian_push)).getText().toString());

        click(push, R.id.ll_permision_business);
        // Choosing the friend option in the visibility dialog sets the label to "好友".
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_freind_permission).performClick();
        assertEquals("好友", ((TextView) push.findViewById(R.id.tv_permission_push)).getText().toString());
    }
}

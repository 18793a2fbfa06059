/*
 * Drives the location picker from two places, the business circle's publish sheet and a chat's 位置
 * action, and checks where the picked place ends up. Each test seeds places with addressAt, fixes
 * the device position with devicePosition, and then waits with idleUntil until the picker's list
 * shows the expected rows. Results between activities are handed across by hand with
 * receiveResult. Outcomes are read from result extras, the session user, started intents and
 * on-screen text, using the row and count helpers at the end.
 */
package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.Mine.shopattest.ShopAttestActivity;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleActivity;
import com.brasarix.wangshang.ui.module.location.AddressSearchActivity;
import com.brasarix.wangshang.ui.module.location.LocationSelectActivity;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nim.wangshang.chat.session.SessionHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * H38: publishing without a position opens the set-location sheet, whose picker lists the places
 * the server knows around the device's position and finds places by keyword; the picked place goes
 * back to the sheet (and, as the result extras, to the certification form) and becomes the
 * publisher's position. In a chat, 位置 sends the place picked there as a location message.
 */
public class LocationTest extends AppTestCase {

    @Test
    public void placePickedOnTheMapBecomesThePublisherPosition() throws Exception {
        // Only the first place is next to the device position set below. The second is about
        // 0.0096 degrees north and 0.0263 degrees east of it, and it must stay off the nearby list
        // until it is picked.
        addressAt("街角咖啡", "上海市上海市黄浦区南京东路100号", 31.2310, 121.4740);
        addressAt("江边书店", "上海市上海市浦东新区滨江大道8号", 31.2400, 121.5000);
        String me = newPhone();
        signUpWithProfile(me, "123456", "我");
        logIn(me, "123456");
        // Drops what the login started, so the getNextStartedActivity at the end sees the publish
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Both location permissions are granted before any screen opens, so the picker may use the
        // position set later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        BusinessCircleActivity circle = Robolectric.buildActivity(BusinessCircleActivity.class).setup().get();
        click(circle, R.id.publish_iv);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.confirm_btn).performClick();
        // A confirm before any place is chosen only toasts 請选择位置, and the sheet is still used
        // afterwards for the location row.
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.location_tv).performClick();
        LocationSelectActivity picker = nextActivity(LocationSelectActivity.class);
        // the device has no position yet: nothing is picked, and a confirm does nothing
        click(picker, R.id.city_select_add_the_address_sure);
        assertFalse(picker.isFinishing());

        // The position is set only after the picker is open, so the list must fill once a position
        // arrives and not only at start.
        devicePosition(31.2304, 121.4737);
        RecyclerView places = picker.findViewById(R.id.city_select_recycler);
        idleUntil("the places nearby", () -> row(places, "街角咖啡") != null);
        // The farther place, the bookstore, must not be among the nearby rows.
        assertNull(row(places, "江边书店"));

        click(picker, R.id.public_city_select_iv);
        AddressSearchActivity search = nextActivity(AddressSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_address_edit)).setText("书店");
        RecyclerView found = search.findViewById(R.id.search_address_recycler);
        // The keyword 书店 must match the bookstore only, so the wait also requires that the café is
        // absent.
        idleUntil("the places found", () -> row(found, "江边书店") != null && row(found, "街角咖啡") == null);
        row(found, "江边书店").findViewById(R.id.public_city_select_address_rl).performClick();
        // Robolectric does not pass an activity result from one activity to another, so the search
        // screen's result intent is delivered to the picker by hand.
        shadowOf(picker).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // After the pick the list is centred on the bookstore: it shows the bookstore and no
        // longer the café.
        idleUntil("the places around the pick", () -> row(places, "江边书店") != null && row(places, "街角咖啡") == null);

        // the address typed beside the confirm button is added to the picked place's address
        ((EditText) picker.findViewById(R.id.city_select_add_the_address)).setText("2号门");
        click(picker, R.id.city_select_add_the_address_sure);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // The expected address is built from the pick: the 上海市上海市浦东新区 prefix, then the name 江边书店,
        // then 滨江大道8号, then the typed 2号门.
        assertEquals("上海市上海市浦东新区江边书店滨江大道8号2号门", picked.getStringExtra("extra_address"));
        assertEquals(31.2400, picked.getDoubleExtra("extra_latitude", 0), 1e-9);
        // The sheet shows the shorter form: name, street part and typed text, with no city or
        // district prefix.
        assertEquals("江边书店滨江大道8号2号门", ((TextView) sheet.findViewById(R.id.location_tv)).getText().toString());
        sheet.findViewById(R.id.confirm_btn).performClick();
        // Confirming the sheet stores the pick in the session user, and the wait compares exactly
        // against the seeded latitude 31.2400.
        idleUntil("the publish screen", () -> UserSession.getUser().latitude == 31.2400);
        assertEquals(121.5000, UserSession.getUser().longitude, 1e-9);
        assertEquals(PublishActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placePickedInAChatIsSentToBothSidesAndOpensOnTheMap() throws Exception {
        addressAt("街角咖啡", "上海市上海市黄浦区南京东路100号", 31.2310, 121.4740);
        String me = newPhone();
        String friend = newPhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The position is fixed before the chat opens, so the picker can list the café as soon as
        // it starts.
        devicePosition(31.2304, 121.4737);
        MessageActivity chat = ChatMessagesTest.openChat(me, friend);
        View root = chat.getWindow().getDecorView();
        findText(root, "位置").performClick();

        LocationSelectActivity picker = nextActivity(LocationSelectActivity.class);
        RecyclerView places = picker.findViewById(R.id.city_select_recycler);
        idleUntil("the places nearby", () -> row(places, "街角咖啡") != null);
        // Choosing the café row and confirming sends it. The message text is the name plus the
        // street part, 街角咖啡 + 南京东路100号, with the 上海市上海市黄浦区 prefix left out.
        row(places, "街角咖啡").findViewById(R.id.public_city_select_address_rl).performClick();
        click(picker, R.id.city_select_add_the_address_sure);
        idleUntil("the location in the chat", () -> findText(root, "街角咖啡南京东路100号") != null);

        // the message's content frame opens the map at the place
        ((View) findText(root, "街角咖啡南京东路100号").getParent()).performClick();
        // The map is started with the message's coordinates, which are the café's seeded 31.2310
        // and 121.4740.
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocationSelectActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(31.2310, map.getDoubleExtra("extra_latitude", 0), 1e-9);
        assertEquals(121.4740, map.getDoubleExtra("extra_longitude", 0), 1e-9);

        // neither the map view's 确定 nor the certification pin's sends a place into the chat
        LocationSelectActivity mapView = Robolectric.buildActivity(LocationSelectActivity.class, map).setup().get();
        idleUntil("the place on the map", () -> row(mapView.findViewById(R.id.city_select_recycler), "街角咖啡") != null);
        click(mapView, R.id.city_select_add_the_address_sure);
        assertTrue(mapView.isFinishing());
        // The shop certification screen's location pin opens its own picker, and confirming there
        // must not send into the chat either.
        click(Robolectric.buildActivity(ShopAttestActivity.class).setup().get(), R.id.location_iv);
        LocationSelectActivity pin = nextActivity(LocationSelectActivity.class);
        idleUntil("the places nearby", () -> row(pin.findViewById(R.id.city_select_recycler), "街角咖啡") != null);
        click(pin, R.id.city_select_add_the_address_sure);
        assertTrue(pin.isFinishing());
        // Runs every pending main-looper task, so a send started by either confirm would already
        // show before the count.
        shadowOf(Looper.getMainLooper()).idle();
        // Still exactly one location message, the one from the first send.
        assertEquals(1, count(root, "街角咖啡南京东路100号"));
        // the chat's own 位置 sends once per 确定
        findText(root, "位置").performClick();
        LocationSelectActivity again = nextActivity(LocationSelectActivity.class);
        idleUntil("the places nearby", () -> row(again.findViewById(R.id.city_select_recycler), "街角咖啡") != null);
        click(again, R.id.city_select_add_the_address_sure);
        // The second confirm adds a message with the same text, so the count of matching TextViews
        // goes from 1 to 2.
        idleUntil("the second location", () -> count(root, "街角咖啡南京东路100号") == 2);

        // Logs in as the friend on the same device, to check that the message reached the other
        // side.
        Activity login = logIn(friend, "abc123");
        idleUntil("the friend's IM login", () -> friend.equals(NimUIKit.getAccount()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Opens the friend's chat with me; the location text there shows the receiver got the
        // message.
        SessionHelper.startP2PSession(login, me);
        View received = nextActivity(MessageActivity.class).getWindow().getDecorView();
        assertNotNull(findText(received, "街角咖啡南京东路100号"));
    }

    /** How many TextViews under root show the text. */
    private static int count(View root, String text) {
        // Counts the root itself when it is a TextView with exactly this text. It then adds each
        // child's count; for a view that is not a ViewGroup, the loop ends at once.
        int found = root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found += count(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** The list's row titled with the text, or null. */
    private static View row(RecyclerView list, String title) {
        // Only the rows the RecyclerView has laid out are searched, so an off-screen row gives
        // null just like a missing one. Rows without the title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.public_city_select_address_tv);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

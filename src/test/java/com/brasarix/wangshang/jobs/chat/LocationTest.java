package com.brasarix.wangshang.jobs.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.dialog.LocationDialog;
import com.brasarix.wangshang.ui.module.location.LocationSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H38: the set-location sheet refuses a confirm before a place is picked, and starts the map picker. */
public class LocationTest extends AppTestCase {

    @Test
    public void confirmWithoutAPlaceIsRefusedAndThePickerOpens() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        double[] picked = new double[1];
        LocationDialog sheet = new LocationDialog(screen, (lat, lng) -> picked[0] = lat);
        sheet.showDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        assertEquals(0, picked[0], 0);

        ShadowDialog.getLatestDialog().findViewById(R.id.location_tv).performClick();
        // the picker's map and place search are AMap's online services, which no run here reaches:
        // the picker is only seen to be started
        assertEquals(LocationSelectActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

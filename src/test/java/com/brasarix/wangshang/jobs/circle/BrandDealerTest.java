/*
 * Drives the brand-dealer application end to end on the main screen's brand tab and checks that
 * the brand then lists one dealer. A fresh user opens the application form from the brand tab. The
 * form is submitted once too early and then filled in, with two images picked through the album
 * dialog. The test keeps pressing submit until the image uploads let the check pass. A second main
 * screen then reloads the brand list from the server, and opening the second brand row shows its
 * dealer list. The helpers brandTab and pickImage hold the steps that are used more than once.
 */
package com.brasarix.wangshang.jobs.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.PhotoPickerActivity;
import com.brasarix.wangshang.ui.module.businesscircle.ApplyBrandDealerActivity;
import com.brasarix.wangshang.ui.module.businesscircle.BrandDealerActivity;
import com.netease.nim.wangshang.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** D24: applying to deal a brand from the brand tab; the brand then lists its dealer. */
public class BrandDealerTest extends CircleTestCase {

    /**
     * Opens the brand tab and waits until at least one brand has loaded. It then lays the list out
     * at 720 by 2000 so that its rows exist as child views for getChildAt and findViewById;
     * without a layout the list has no children to click.
     */
    private static RecyclerView brandTab(MainActivity main) {
        click(main, R.id.main_tab_brand);
        RecyclerView brands = main.findViewById(R.id.rcv_brand);
        idleUntil("the brand list", () -> brands.getAdapter().getItemCount() >= 1);
        brands.measure(0, 0);
        brands.layout(0, 0, 720, 2000);
        return brands;
    }

    /** Picks a gallery image for the given slot through the photo/album dialog. */
    private static void pickImage(ApplyBrandDealerActivity apply, int slot) throws Exception {
        click(apply, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.popupwindow_album).performClick();
        // The album start is only peeked here, and then taken off the queue by
        // getNextStartedActivity. A second pickImage call therefore waits for its own start and
        // does not pick up the first one.
        idleUntil("the album", () -> shadowOf(apply).peekNextStartedActivityForResult() != null);
        Intent album = shadowOf(apply).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), album.getComponent().getClassName());
        File image = File.createTempFile("brand", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getPath());
        // Answers the picker the way the form expects: RESULT_OK with the temp file's path under
        // "paths". The file only needs to exist and hold a few bytes.
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
    }

    @Test
    public void applyThenBrandListsTheDealer() throws Exception {
        loggedIn();
        // The image picks below read files from local storage, so the read permission is granted
        // before the form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        brandTab(main).findViewById(R.id.shenqing_tv).performClick();
        ApplyBrandDealerActivity apply = nextActivity(ApplyBrandDealerActivity.class);

        ((EditText) apply.findViewById(R.id.brand_edt)).setText("云步鞋业");
        // Only the brand name is filled in at this point, so the first submit must be refused with
        // the empty-image toast.
        click(apply, R.id.applicant_btn);
        // the brand tab behind may still toast its empty "load more" answer
        assertTrue(ShadowToast.showedToast("品牌图片不能为空"));

        pickImage(apply, R.id.brand_iv);
        pickImage(apply, R.id.brand_certificate_iv);
        ((EditText) apply.findViewById(R.id.brand_owner)).setText("张云");
        ((EditText) apply.findViewById(R.id.applicant_edt)).setText("李明");
        ((EditText) apply.findViewById(R.id.applicant_phone_edt)).setText("13900001111");
        ((EditText) apply.findViewById(R.id.applicant_nick_edt)).setText("小李鞋铺");
        // until both images are uploaded, the check refuses at once with a toast
        idleUntil("the uploads", () -> {
            // Each poll presses submit and compares toast counts. With 3 toasts before the click
            // and 4 after, the check refused again, so polling goes on. An unchanged count, or a
            // finishing activity, means the submit went through.
            int toasts = ShadowToast.shownToastCount();
            click(apply, R.id.applicant_btn);
            return ShadowToast.shownToastCount() == toasts || apply.isFinishing();
        });
        idleUntil("the application", apply::isFinishing);
        assertTrue(ShadowToast.showedToast("申请成功"));

        // A new main screen loads the brand list again from the server, so it includes the brand
        // just applied for.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView brands = brandTab(again);
        // At least two brands are expected, and the second row is the one opened. The list is laid
        // out again because its items changed after the first layout.
        idleUntil("the new brand", () -> brands.getAdapter().getItemCount() >= 2);
        brands.measure(0, 0);
        brands.layout(0, 0, 720, 2000);
        brands.getChildAt(1).performClick();
        BrandDealerActivity dealers = nextActivity(BrandDealerActivity.class);
        RecyclerView list = dealers.findViewById(R.id.rcv_brand_dealer);
        // Exactly one dealer is expected: the applicant just accepted.
        idleUntil("the dealers", () -> list.getAdapter().getItemCount() == 1);
    }
}

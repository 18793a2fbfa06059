/*
 * Drives the about screen's update check against server answers set by two system properties: one
 * sets the version the server reports, and the other sets the file it serves as the apk. With a
 * newer version set, the test expects a version dialog and a download whose progress reaches the
 * file's size. It also expects a failure toast and no apk file left in the download directory.
 * With no newer version set, it expects only an up-to-date toast. An @After hook clears both
 * properties so that each test starts with no newer version.
 */
package com.brasarix.wangshang.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.module.Mine.AboutActivity;
import com.brasarix.wangshang.ui.widget.DownloadDialog;
import com.brasarix.wangshang.update.ApkDownloader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** B12: "about" asks the server for the newest version; a newer one is offered and downloaded, and only an apk signed like this app is installed. */
public class UpdateTest extends AppTestCase {

    @After
    public void noNewerVersion() {
        System.clearProperty("stubserver.version");
        System.clearProperty("stubserver.apk");
    }

    @Test
    public void newerVersionIsOfferedAndAnUnsignedDownloadIsRefused() throws Exception {
        // The served apk is 5000 zero bytes, and that size is what the progress dialog must report
        // as both its maximum and its progress.
        File apk = File.createTempFile("wangshang-new", ".apk");
        Files.write(apk.toPath(), new byte[5000]);
        System.setProperty("stubserver.version", "9.9.9");
        System.setProperty("stubserver.apk", apk.getPath());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.update_tv);
        idleUntil("the version dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_tv) != null);
        Dialog version = ShadowDialog.getLatestDialog();
        assertEquals("新版本：网商 9.9.9", ((TextView) version.findViewById(R.id.version_tv)).getText().toString());
        version.findViewById(R.id.confirm_tv).performClick();

        // The failure toast marks the end of the download: the file is fully fetched and then
        // refused as not signed like this app, so no wangshang.apk may remain.
        idleUntil("the download", () -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
        DownloadDialog progress = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals(5000, progress.getMaxProgress());
        assertEquals(5000, progress.getProgress());
        assertFalse(new File(ApkDownloader.downloadDir, "wangshang.apk").exists());
    }

    @Test
    public void withoutNewerVersionSaysUpToDate() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.update_tv);
        idleUntil("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Either no dialog was ever shown or the latest one is closed; both mean that no update
        // was offered.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Checks QR encoding and scanning from one end to the other. The bitmaps on the code and card
 * screens are read back with zxing's QRCodeReader and must equal the card prefix plus the phone.
 * Scanning from the main screen drives the capture activity's camera explicitly. The test fires
 * the surface callbacks, feeds a blank NV21 frame and then a frame holding an encoded code, and
 * delivers the capture result back to the main activity. Gallery scanning goes through a media
 * provider whose image 7 points at a PNG the test wrote, first a blank one and then one coding a
 * web address.
 */
package com.brasarix.wangshang.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.testing.QueryOnlyProvider;
import com.brasarix.wangshang.ui.MaxCardActivity;
import com.brasarix.wangshang.ui.module.Mine.MineCodeActivity;
import com.brasarix.wangshang.ui.module.Mine.MineInfoActivity;
import com.brasarix.wangshang.ui.module.scan.CaptureActivity;
import com.brasarix.wangshang.ui.module.scan.ScanTextResultActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.zxing.camera.CameraManager;
import com.brasarix.wangshang.zxing.util.QrCodeEncoder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nim.wangshang.main.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** B10: my QR code and card carry my account; scanning a card opens its owner, other text is shown, copied and opened when it is a web address. */
public class QrCardTest extends AppTestCase {

    @Test
    public void myCodeAndCardEncodeMyAccount() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "abc123", "张三");
        logIn(phone, "abc123");
        // Clears what the login started, so nextActivity takes only the screens this test opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        click(info, R.id.info_code_ly);
        MineCodeActivity code = nextActivity(MineCodeActivity.class);
        // The screen's bitmap is decoded, so the check is on its content, the card prefix plus the
        // phone, not on its pixels.
        assertEquals(MaxCardActivity.cardPrefix + phone, decode(code.getQrCode()));

        click(code, R.id.code_card_tv);
        MaxCardActivity card = nextActivity(MaxCardActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        assertEquals(MaxCardActivity.cardPrefix + phone, decode(qr));
    }

    /** The phone's gallery, as the media provider serves it: image 7 is the file the test wrote. */
    public static class Gallery extends QueryOnlyProvider {
        /**
         * File path returned for image 7. The test sets it before each result, so the same picked
         * uri can lead to different files.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // args[0] is the image id from the query's selection arguments; any id other than 7
            // gets an empty cursor.
            if ("7".equals(args[0])) {
                c.addRow(new Object[] {path});
            }
            return c;
        }
    }

    @Test
    public void scanningACardOpensItsOwnerAndOtherTextShowsAsText() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "abc123", "张三");
        logIn(phone, "abc123");
        // Login does not hand over the main screen at once, so the started-activity record is
        // polled first.
        idleUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = nextActivity(MainActivity.class);
        click(main, R.id.main_tab_mine);
        // Granted once, before the first of the two scans in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // A card payload opens its owner's profile, with the text after the prefix as the Account
        // extra.
        scan(main, MaxCardActivity.cardPrefix + "13900139000");
        assertEquals("13900139000", nextActivity(UserProfileActivity.class).getIntent().getStringExtra("Account"));
        Thread.sleep(1000); // the row takes one click a second
        // Text without the card prefix goes to the text result screen unchanged.
        scan(main, "网商 张三");
        ScanTextResultActivity text = nextActivity(ScanTextResultActivity.class);
        assertEquals("网商 张三", ((TextView) text.findViewById(R.id.scan_content_tv)).getText().toString());
    }

    @Test
    public void aGalleryImageIsScannedAndAWebAddressCanBeCopiedAndOpened() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        File blank = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        File code = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        // Two 300 by 300 PNGs are made: an untouched ARGB bitmap, all transparent, and a QR code
        // of a web address.
        Bitmap[] pictures = {Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888),
                QrCodeEncoder.createQrCode("https://shop.example/item/7", 300)};
        File[] files = {blank, code};
        for (int i = 0; i < files.length; i++) {
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                pictures[i].compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ((Titlebar) capture.findViewById(R.id.titlebar)).getTvRight().performClick();
        // The title bar's right action starts a gallery pick for result. Its request intent is
        // kept so it can be answered twice.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // The first answer points at the blank image, which gives the 未发现二维码 toast and leaves the
        // capture screen open for a second try.
        Gallery.path = blank.getPath();
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, picked);
        idleUntil("the blank picture's check", () -> "未发现二维码".equals(ShadowToast.getTextOfLatestToast()));
        Gallery.path = code.getPath();
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, picked);
        // With the code image, the capture screen finishes with the decoded text under
        // EXTRA_RESULT.
        idleUntil("the scan", capture::isFinishing);

        // The result screen is built directly, with the scanned text moved from EXTRA_RESULT to
        // NavigationHelper.EXTRA_DATA.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanTextResultActivity.class)
                .putExtra(NavigationHelper.EXTRA_DATA, shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.EXTRA_RESULT));
        ScanTextResultActivity result = Robolectric.buildActivity(ScanTextResultActivity.class, intent).setup().get();
        // The open action is visible for the web address; in the plain text case below it is GONE.
        assertEquals(View.VISIBLE, result.findViewById(R.id.scan_open_tv).getVisibility());
        click(result, R.id.scan_copy_tv);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/item/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The same intent is reused with its extra replaced, so only the text differs between the
        // two screens.
        intent.putExtra(NavigationHelper.EXTRA_DATA, "网商 张三");
        result = Robolectric.buildActivity(ScanTextResultActivity.class, intent).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.scan_open_tv).getVisibility());
    }

    /** Opens the scanner from the 我的 tab, shows it a frame without a code, then one with the code of text. */
    private static void scan(MainActivity main, String text) {
        click(main, R.id.mine_scan_ly);
        // The request is peeked rather than taken, so nextActivity can still take it and
        // receiveResult later gets that same intent.
        Intent scan = shadowOf(main).peekNextStartedActivityForResult().intent;
        CaptureActivity capture = nextActivity(CaptureActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Firing surfaceCreated on each registered callback of the fake surface lets the capture
        // screen start its camera. The camera field read below depends on that.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read from the private field camera of the CameraManager instance, because
        // its preview size and shadow are needed to push frames.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame takes width*height*3/2 bytes; for example, 640 by 480 gives 460800. The
        // all-zero frame holds no code, so the scanner goes on to the next frame.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        shadowOf(camera).invokePreviewCallback(cameraFrame(text, size.width, size.height));
        idleUntil("the scan", capture::isFinishing);
        // The capture's own result code and intent are delivered to the main activity. The main
        // looper is then idled so its handling has run before the caller's nextActivity.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera preview frame (NV21) that shows the QR code of text on white. */
    private static byte[] cameraFrame(String text, int width, int height) {
        // The code is drawn 20 pixels smaller than the shorter side, leaving room for the offset
        // of 10 on each edge.
        Bitmap qr = QrCodeEncoder.createQrCode(text, Math.min(width, height) - 20);
        byte[] frame = new byte[width * height * 3 / 2];
        // The luma plane, the first width*height bytes, is set to 0xff, white. The chroma bytes
        // after it are set to 128, the neutral value, so the frame has no colour.
        java.util.Arrays.fill(frame, (byte) 0xff);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // The lowest colour byte of each code pixel becomes the luma at (x + 10, y + 10),
                // inside the white border.
                frame[(y + 10) * width + x + 10] = (byte) (qr.getPixel(x, y) & 0xff);
            }
        }
        return frame;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // A missing bitmap fails here instead of throwing in getWidth.
        assertTrue(bitmap != null);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are read row by row with stride w into one ARGB int array, the layout
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // the picture holds the code alone; read as such, as a general search misses about one code in a hundred
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}

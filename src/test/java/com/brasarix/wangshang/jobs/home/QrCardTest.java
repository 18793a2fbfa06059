package com.brasarix.wangshang.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.testing.AppTestCase;
import com.brasarix.wangshang.ui.MaxCardActivity;
import com.brasarix.wangshang.ui.module.Mine.MineCodeActivity;
import com.brasarix.wangshang.ui.module.Mine.MineInfoActivity;
import com.brasarix.wangshang.ui.module.scan.ScanTextResultActivity;
import com.brasarix.wangshang.util.NavigationHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B10: my QR code and card carry my account; a scanned text is shown, copied and opened when it is a web address. */
public class QrCardTest extends AppTestCase {

    @Test
    public void myCodeAndCardEncodeMyAccount() throws Exception {
        String phone = newPhone();
        signUpWithProfile(phone, "abc123", "张三");
        logIn(phone, "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        click(info, R.id.info_code_ly);
        MineCodeActivity code = nextActivity(MineCodeActivity.class);
        assertEquals(MaxCardActivity.cardPrefix + phone, decode(code.getQrCode()));

        click(code, R.id.code_card_tv);
        MaxCardActivity card = nextActivity(MaxCardActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        assertEquals(MaxCardActivity.cardPrefix + phone, decode(qr));
    }

    @Test
    public void scannedWebAddressCanBeCopiedAndOpened() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanTextResultActivity.class)
                .putExtra(NavigationHelper.EXTRA_DATA, "https://shop.example/item/7");
        ScanTextResultActivity result = Robolectric.buildActivity(ScanTextResultActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.scan_open_tv).getVisibility());
        click(result, R.id.scan_copy_tv);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/item/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        intent.putExtra(NavigationHelper.EXTRA_DATA, "网商 张三");
        result = Robolectric.buildActivity(ScanTextResultActivity.class, intent).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.scan_open_tv).getVisibility());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        assertTrue(bitmap != null);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}

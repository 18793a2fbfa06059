package com.brasarix.wangshang.jobs.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.service.LocalService;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleActivity;
import com.brasarix.wangshang.ui.module.publish.PhotoAdapter;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** D23: publishing a post with a photo picked from the gallery and uploaded to the object store. */
public class PublishTest extends CircleTestCase {

    /** The circle screen's publish button opens the form; the user fills it in. */
    static PublishActivity openForm() throws Exception {
        loggedInWithPosition();
        // the login started the refresh service, which fetches the object-store credentials
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocalService.class, service).create().startCommand(0, 1);
        idleUntil("the object-store client", () -> UserSession.getOssClient() != null);
        BusinessCircleActivity circle = Robolectric.buildActivity(BusinessCircleActivity.class).setup().get();
        click(circle, R.id.publish_iv);
        PublishActivity publish = nextActivity(PublishActivity.class);
        ((EditText) publish.findViewById(R.id.content_edt)).setText("新到一批运动鞋");
        ((Spinner) publish.findViewById(R.id.classify_spinner)).setSelection(1);
        return publish;
    }

    /** The form's photo grid, laid out so its add buttons exist. */
    static RecyclerView photoGrid(PublishActivity publish) {
        RecyclerView photos = publish.findViewById(R.id.photo_rcv);
        photos.measure(0, 0);
        photos.layout(0, 0, 720, 400);
        return photos;
    }

    /** Picks one photo through the gallery picker and waits until it is uploaded. */
    static void addPhoto(PublishActivity publish) throws Exception {
        RecyclerView photos = photoGrid(publish);
        photos.findViewById(R.id.add_photo_rl).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File photo = File.createTempFile("shoe", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        PhotoAdapter grid = (PhotoAdapter) photos.getAdapter();
        idleUntil("the photo upload", () -> grid.getPhotoCount() == 1 && !grid.hasUnuploaded());
    }

    @Test
    public void postWithPickedPhotoIsPublished() throws Exception {
        addressAt("商家", "浙江省杭州市西湖区文三路1号", 30.27, 120.15);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        devicePosition(30.2701, 120.1501);
        PublishActivity publish = openForm();
        idleUntil("the device's position", () -> !ShadowLog.getLogsForTag("位置：").isEmpty());
        addPhoto(publish);
        PhotoAdapter grid = (PhotoAdapter) photoGrid(publish).getAdapter();
        // the thumbnail is loaded from the configured server, not from the bucket's own host
        assertTrue(grid.getPhotos().get(0).baseurl.startsWith("http://127.0.0.1:" + port + "/"));
        click(publish, R.id.publish_btn);
        idleUntil("the post", publish::isFinishing);
        String list = get("/api-busscircle/Busscircle/allcirclelist");
        assertTrue(list, list.contains("新到一批运动鞋") && list.contains("goods/picture/"));
        // the post carries the province and city of the device's position, and its row shows them
        assertTrue(list, list.contains("\"locaddress\":\"浙江省杭州市\""));
        BusinessCircleActivity circle = Robolectric.buildActivity(BusinessCircleActivity.class).setup().get();
        RecyclerView posts = circle.findViewById(R.id.rcv_business_circle);
        idleUntil("the circle list", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() >= 1);
        posts.measure(0, 0);
        posts.layout(0, 0, 720, 2000);
        assertEquals("浙江省杭州市", ((TextView) posts.getChildAt(0).findViewById(R.id.address_tv)).getText().toString());
    }

    @Test
    public void photoThatCannotBeUploadedIsReported() throws Exception {
        PublishActivity publish = openForm();
        photoGrid(publish).findViewById(R.id.add_photo_rl).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        // the picked photo is gone before it is read: the object-store client fails on this side
        ArrayList<String> picked = new ArrayList<>();
        picked.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        idleUntil("the failure shown", () -> "上传失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postWithoutPhotoIsRefused() throws Exception {
        PublishActivity publish = openForm();
        click(publish, R.id.publish_btn);
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Lets the user set a display name, a gender and an avatar, then sends them as an account update.
 * Tapping the avatar offers camera or album; after the matching runtime permission is granted, the
 * captured or picked image goes to the crop screen at a square ratio, and onActivityResult chains
 * these steps by request code. The cropped file is posted as a multipart form through the
 * presenter, and onSuccess keeps the returned url in avatarUrl, which submitUserInfo requires
 * before it sends the update. A successful update replaces the session user and calls
 * LoginHelper.login, while the left icon and the back key open the login screen.
 */
package com.brasarix.wangshang.ui.module.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.LoginHelper;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.ui.dialog.PhotoPickerDialog;
import com.brasarix.wangshang.ui.module.image.crop.ImageCropActivity;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.widget.imagepicker.ImageCrop;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.StringUtils3;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.common.util.AvatarUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditUserInfoActiivty extends BaseActivity {

    /**
     * Request codes for the camera and gallery. They must stay distinct from each other and from
     * the crop's 69, which is matched in the same switch in onActivityResult.
     */
    private static final int PICK_REQUEST = 0;
    private static final int CAPTURE_REQUEST = 1;
    private ImageView leftIv;

    private ImageView avatarIv;
    private EditText userNameEt;
    private RadioButton maleRb;
    private RadioButton femaleRb;
    private EditText passwordEt;
    private Button submitBtn;

    /**
     * Fixed external-storage path that the camera writes into; onActivityResult rereads it as the
     * crop source and deleteTempPhoto removes it, so each capture overwrites the last one.
     */
    private String photoPath;
    /**
     * Crop destination with a fixed name in the app cache directory, so every crop replaces the
     * previous output.
     */
    private Uri cropUri;
    /**
     * Gets a timestamped path when a picker option is chosen, then is replaced by the cropped
     * output file in uploadCroppedImage; its bytes are what gets uploaded.
     */
    private File tempFile;

    private EditUserInfoPresenter presenter;
    /**
     * Stays null until an avatar upload succeeds and goes back to null on a failed or unrecognised
     * upload response; submitUserInfo refuses to send while it is empty.
     */
    private String avatarUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        leftIv = (ImageView) findViewById(R.id.left_iv);
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        userNameEt = (EditText) findViewById(R.id.user_name_et);
        maleRb = (RadioButton) findViewById(R.id.radio_male_rb);
        femaleRb = (RadioButton) findViewById(R.id.radio_female_rb);
        passwordEt = (EditText) findViewById(R.id.password_et);
        submitBtn = (Button) findViewById(R.id.submit_btn);

        // Turns off the base class's swipe-back gesture on this screen.
        swipeBackLayout.setEnableGesture(false);
    }

    @Override
    public void initListener() {
        cropUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        presenter = new EditUserInfoPresenter(this);

        // Only the name field and the avatar image are prefilled; avatarUrl is not, so even a user
        // whose session already has an avatar must upload one before submitting.
        userNameEt.setText(UserSession.getUserName());
        AvatarUtil.loadBuddyAvatarUrl(this, UserSession.getAvatarUrl(), avatarIv);
    }

    @Override
    public void initData() {
        // The left icon opens the login screen and finishes this one, the same destination as the
        // back key.
        RxView.clicks(leftIv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                NavigationHelper.openActivity(activity, LoginActiivty.class);
                finish();
            }
        });
        RxView.clicks(avatarIv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                emptyPlaceholder();
            }
        });
        RxView.clicks(submitBtn).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitUserInfo();
            }
        });
    }

    @Override
    public void closeLoadingDialog() {
        super.closeLoadingDialog();
    }

    @Override
    public void onFailure(String method, String code, String message) {
        super.onFailure(method, code, message);
        ToastUtil.showToast(message);
        // The url passed to the presenter as method is compared here to tell the upload's failure
        // apart from the account update's.
        if ("https://www.shop.example/api-busscircle/Busscircle/headImgUpload".equals(method)) {
            avatarUrl = null;
        }
    }

    @Override
    public void onSuccess(String method, Object object) {
        super.onSuccess(method, object);

        if ("https://www.shop.example/api-busscircle/Busscircle/headImgUpload".equals(method)) {
            if (object != null && object instanceof HeadImgUploadBean) {
                HeadImgUploadBean bean = (HeadImgUploadBean) object;
                if (bean.baseUrl == null) {
                    bean.baseUrl = "";
                }
                // Only url is kept; the upload must succeed before the form can be submitted.
                avatarUrl = bean.url;
            } else {
                avatarUrl = null;
            }
        } else if ("https://www.shop.example/api-user/api/account".equals(method) && object != null && object instanceof UserBean) {
            UserBean userBean = (UserBean) object;
            UserSession.setUser(userBean);
            LoginHelper.login(this, true, true);
        }
    }

    /**
     * Shows the three-item menu; index 2 (cancel) matches no case in the switch, so it does
     * nothing beyond the directory setup.
     */
    private void emptyPlaceholder() {
        String[] menu = new String[]{getResources().getString(R.string.photograph), getResources().getString(R.string.album), getResources().getString(R.string.cancel)};

        PhotoPickerDialog dialog = new PhotoPickerDialog(activity, menu);

        dialog.show(new PhotoPickerDialog.IndexClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(int index) {
                // The temp directory is created before the switch, so this happens for every menu
                // choice, cancel included.
                tempFile = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
                if (!tempFile.getParentFile().exists()) {
                    tempFile.getParentFile().mkdirs();
                }

                // 0: take a photo, 1: pick from the album
                switch (index) {
                    case 0:
                        checkCameraPermission();
                        break;
                    case 1:
                        checkGalleryPermission();
                        break;
                }
            }
        });
    }

    private void checkCameraPermission() {
        // On API 16 and above the permissions go through rxPermissions; older releases open the
        // camera straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // rxPermissions emits one Boolean that is true only when every requested permission is
            // granted, so refusing either storage or camera shows the storage rationale.
            rxPermissions.request(permissions).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleResult((Boolean) o);
                }

                public void handleResult(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        openCamera();
                    } else {
                        ToastUtil.showToastRes(R.string.permission_write_storage_rationale);
                    }
                }
            });

        } else {
            openCamera();
        }
    }

    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(activity, "com.brasarix.wangshang.fileprovider", new File(photoPath));
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(captureIntent, CAPTURE_REQUEST);
        } else {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            startActivityForResult(captureIntent, CAPTURE_REQUEST);
        }
    }

    private void checkGalleryPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            rxPermissions.request(permissions).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleResult((Boolean) o);
                }

                public void handleResult(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        openGallery();
                    } else {
                        ToastUtil.showToastRes(R.string.permission_read_storage_rationale);
                    }
                }
            });

        } else {
            openGallery();
        }
    }

    private void openGallery() {
        // The picked image comes back as the result intent's data URI, which the PICK_REQUEST
        // branch hands to startCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The crop screen reports its error with result code 96; other results that are not
        // RESULT_OK are ignored.
        if (resultCode == ImageCropActivity.RESULT_ERROR && data != null) {
            showCropError(data);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_REQUEST:
                    if (data != null) {
                        startCrop(data.getData());
                    }
                    break;
                case CAPTURE_REQUEST:
                    // With EXTRA_OUTPUT set, the camera result need not carry data, so the image
                    // is read from photoPath instead of the intent.
                    File temp = new File(photoPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(this, "com.brasarix.wangshang.fileprovider", temp);
                        startCrop(uri);
                    } else {
                        startCrop(Uri.fromFile(temp));
                    }
                    break;
                // The crop result carries the output URI in its intent, so a null intent is
                // skipped.
                case 69:
                    if (data != null) {

                        uploadCroppedImage(data);
                    }
                    break;
            }
        }

        // super runs for every result, whichever branch handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startCrop(Uri uri) {
        // Square 1:1 crop of the source written to cropUri, started from this activity so its
        // result returns to onActivityResult.
        ImageCrop.of(uri, cropUri).withAspectRatio(1.0F, 1.0F).withActivity(ImageCropActivity.class).start(activity);
    }

    private void uploadCroppedImage(Intent result) {

        // The camera capture at photoPath is no longer needed once cropped; after a gallery pick
        // there is no such file and the call does nothing.
        deleteTempPhoto();
        final Uri resultUri = ImageCrop.getOutput(result);
        try {
            if (resultUri != null) {
                // File(URI) accepts only an absolute file: URI, which cropUri is because it is
                // built with Uri.fromFile; on URISyntaxException tempFile keeps its previous
                // value.
                tempFile = new File(new URI(resultUri.toString()));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (resultUri != null) {
            Bitmap bitmap = null;
            try {
                // The bitmap is only a preview; if decoding fails it stays null,
                // setImageBitmap(null) clears the view, and the upload still goes ahead.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);  //表单类型
            final RequestBody imageBody = RequestBody.create(MediaType.parse("image/png"), tempFile);

            builder.addFormDataPart("file", tempFile.getName(), imageBody);

            // The result arrives in onSuccess or onFailure under this same url.
            presenter.uploadImage("https://www.shop.example/api-busscircle/Busscircle/headImgUpload", builder.build());
            // The preview changes before the upload answers, so after a failed upload the new
            // image shows while avatarUrl is null and submission is refused.
            avatarIv.setImageBitmap(bitmap);
        } else {

            Toast.makeText(activity, getResources().getString(R.string.crop_faile), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the camera capture, then shows the crop's own error message or the generic
     * crop-failure string when it has none.
     */
    private void showCropError(Intent result) {
        deleteTempPhoto();
        Throwable cropError = ImageCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.crop_faile), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A missing path or a directory is a no-op, and the result of delete() is ignored.
     */
    private void deleteTempPhoto() {
        File file = new File(photoPath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    private void submitUserInfo() {
        String userName = userNameEt.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToastRes(R.string.please_input_username);
        } else {
            char[] chars = userName.toCharArray();

            // chars[0] exists because empty input was rejected above; the name must start with a
            // character StringUtils3.isChinese accepts or a letter, otherwise a toast rejects it.
            if (!StringUtils3.isChinese(chars[0]) && !Character.isLetter(chars[0])) {
                ToastUtil.showToast("必须以字母或者汉字开头");
            } else {

                Map<String, Object> map = new HashMap<>();

                map.put("name", userName);

                // Male gives 1 and female 0; with neither checked sex is -1 and gender is left out
                // of the map.
                int sex = 0;
                if (maleRb.isChecked()) {
                    sex = 1;
                } else if (!femaleRb.isChecked()) {
                    sex = -1;
                }

                if (sex >= 0) {
                    map.put("gender", String.valueOf(sex));
                }

                // imageUrl comes only from a successful upload; without one a toast asks for an
                // avatar and nothing is sent.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    map.put("imageUrl", avatarUrl);
                    presenter.updateAccount("https://www.shop.example/api-user/api/account", map);
                } else {
                    ToastUtil.showToast("请上传头像");
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes this screen first, then the login screen is opened.
        NavigationHelper.openActivity(activity, LoginActiivty.class);
    }
}

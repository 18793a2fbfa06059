/*
 * Drives photo capture and album picking for an Activity: it shows a three-button dialog and asks
 * for storage or camera permissions through RxPermissions. It then starts either the system camera
 * or PhotoPickerActivity with startActivityForResult. The host receives the outcome in
 * onActivityResult with request code 1 for the camera or 3 for the album; after a camera result
 * the picture is in the file from getPhotoFile. The context passed in must be an Activity, because
 * each launch casts it. Uploading compresses files over 1 MiB and posts them as a multipart form
 * through UploadPresenter.
 */
package com.brasarix.wangshang.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.UploadPhotoBean;
import com.brasarix.wangshang.location.LocationCache;
import com.brasarix.wangshang.request.UploadPresenter;
import com.brasarix.wangshang.ui.PhotoPickerActivity;
import com.brasarix.wangshang.ui.dialog.PhotoPickerDialog;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * PhotoPicker
 */
public class PhotoPicker {

    /**
     * These are private, so the host Activity has to match the literal values 1 and 3.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_PICK = 3;

    private PhotoPickerDialog dialog;

    /**
     * Where the camera writes its output. A dialog choice replaces it with a new timestamped path
     * each time, so it only refers to the latest capture.
     */
    private File photoFile;
    private Context context;
    /**
     * Sent to PhotoPickerActivity as "max_num"; it stays 9 unless setMaxNum changes it.
     */
    private int maxNum = 9;
    private com.tbruyelle.rxpermissions2.RxPermissions permissions;

    public PhotoPicker(Context context, com.tbruyelle.rxpermissions2.RxPermissions permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public File getPhotoFile() {
        return photoFile == null ? null : photoFile;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * 弹出拍照，从相册选择的对话框
     *
     * @param num 传给相册页面的 num 参数
     */
    public void showPickerDialog(final int num) {
        // The dialog is built once and reused; only the listener, which captures this call's num,
        // is replaced on each show.
        if (dialog == null) {
            String[] buttons = new String[]{
                    context.getResources().getString(R.string.photograph),
                    context.getResources().getString(R.string.album),
                    context.getResources().getString(R.string.cancel)
            };
            dialog = new PhotoPickerDialog(context, buttons);
        }

        dialog.show(new PhotoPickerDialog.IndexClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(int index) {
                // A new file name is built from the current time for every choice, including
                // cancel, and its parent folder is created if missing.
                photoFile = new File(LocationCache.getStoragePath() + "temp/" + System.currentTimeMillis() + ".jpg");
                if (!photoFile.getParentFile().exists()) {
                    photoFile.getParentFile().mkdirs();
                }
                switch (index) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        pickFromAlbum(num);
                        break;
                    // Index 2, the cancel button, and any other index do nothing further.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 从相册选择
     *
     * @param selectedNum 传给相册页面的 num 参数
     */
    public void pickFromAlbum(int selectedNum) {
        // photoFile is also set here when this method is called directly rather than through the
        // dialog.
        if (photoFile == null) {
            photoFile = new File(LocationCache.getStoragePath() + "temp/" + System.currentTimeMillis() + ".jpg");
            if (!photoFile.getParentFile().exists()) {
                photoFile.getParentFile().mkdirs();
            }
        }
        // read external storage permission
        if (DeviceUtils.isAndroid6OrAbove()) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            // RxPermissions emits one Boolean that is true only when every requested permission is
            // granted; the raw Consumer needs the cast.
            this.permissions.request(permissions)
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResult((Boolean) o);
                        }

                        public void handleResult(Boolean granted) throws Exception {
                            if (granted) {
                                startPhotoPicker(selectedNum);
                            } else {
                                ToastUtil.showToastRes(R.string.permission_read_storage);
                            }
                        }
                    });
        } else {
            startPhotoPicker(selectedNum);
        }
    }

    /**
     * Can also be called directly to skip the permission check.
     */
    public void startPhotoPicker(int selectedNum) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("num", selectedNum);
        intent.putExtra("max_num", maxNum);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        if (photoFile == null) {
            photoFile = new File(LocationCache.getStoragePath() + "temp/" + System.currentTimeMillis() + ".jpg");
            if (!photoFile.getParentFile().exists()) {
                photoFile.getParentFile().mkdirs();
            }
        }

        // write external storage and camera permissions
        if (Build.VERSION.SDK_INT >= 16) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

            this.permissions.request(permissions)
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResult((Boolean) o);
                        }

                        public void handleResult(Boolean granted) throws Exception {
                            if (granted) {
                                launchCamera();
                            } else {
                                ToastUtil.showToastRes(R.string.permission_write_storage_rationale);
                            }
                        }
                    });
        } else {
            launchCamera();
        }
    }

    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri imageUri = FileProvider.getUriForFile(context, "com.brasarix.wangshang.fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * 压缩图片
     *
     * @param pic 需要压缩的图片
     * @return 压缩后的图片的路径
     */
    public String compressImage(File pic) {
        // The compressed copy goes to a new timestamped file in the same temp folder; the source
        // file is left untouched.
        String cacheDir = LocationCache.getStoragePath() + "temp" + File.separator;
        FileUtils.ensureDirectory(cacheDir);
        String path = cacheDir + System.currentTimeMillis() + ".jpg";
        Bitmap compressBmp = BitmapUtils.compressBitmap(pic.getPath()); // 压缩
        File tmpFile = new File(path);
        BitmapUtils.saveBitmap(tmpFile, compressBmp);
        return path;
    }

    public void uploadPhoto(UploadPhotoBean bean, UploadPresenter presenter) {
        File file = bean.imgFile;
        String id = bean.id;
        // Files over 1,048,576 bytes are compressed first. Example: a 1.5 MB photo is re-encoded
        // and bean.imgFile is replaced, so the caller sees the compressed file; a 900 KB photo is
        // sent as is.
        if (file.length() > 1024 * 1024) {
            String path = compressImage(file);
            file = new File(path);
            bean.imgFile = file;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The form part is named "file" and is labelled image/png for every file.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        // The request tag is "uploadPresenter_" plus the bean id; for example, id 7 gives
        // "uploadPresenter_7".
        presenter.uploadBody(context, "uploadPresenter_" + id, builder.build());
    }

}

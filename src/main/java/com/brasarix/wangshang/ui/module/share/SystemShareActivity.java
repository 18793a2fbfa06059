/*
 * Receives images that other apps share to this one through ACTION_SEND or ACTION_SEND_MULTIPLE,
 * and turns each stream Uri into a local file path with getFilePathFromUri. The path list goes to
 * the contact selector together with a send-dialog flag. When no path can be resolved, the
 * activity finishes at once, and a user who is not logged in is sent to the login screen instead.
 * On every path initView ends by calling finish, so the activity shows no screen of its own.
 */
package com.brasarix.wangshang.ui.module.share;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.helper.VideoMessageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemShareActivity extends BaseActivity {

    protected VideoMessageHelper videoMessageHelper;

    /**
     * Path of the single image from ACTION_SEND; the multiple-image branch keeps its paths only in
     * the local list.
     */
    private String filePath;

    private String pendingTitle;
    private String pendingPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        List<String> picList = new ArrayList<>();
        if (intent != null) {
            String action = intent.getAction();
            String type= intent.getType();
            // Only the action and a non-null MIME type are checked; the type is not required to be
            // an image type.
            if(Intent.ACTION_SEND.equals(action) && type!= null){ // 单张图片转发
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                filePath = getFilePathFromUri(uri);
                if (!TextUtils.isEmpty(filePath)) {
                    picList.add(filePath);
                }
            } else if(Intent.ACTION_SEND_MULTIPLE.equals(action) && type!= null){ // 多张图片转发
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null && imageUris.size() > 0) {
                    int size = imageUris.size();
                    for (int i = 0; i < size; i++) {
                        Uri uri =  imageUris.get(i);
                        // Each Uri is resolved inside its own try, so one failing item does not
                        // drop the rest of the batch.
                        try {
                            if (uri != null) {
                                String path = getFilePathFromUri(uri);
                                if (!TextUtils.isEmpty(path)) {
                                    picList.add(path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else {
            // A missing Intent leaves the list empty, so the size check below also runs and calls
            // finish again before returning.
            finish();
        }

        if (picList.size()==0) {
            finish();
            return;
        }

        if(UserSession.isLoggedIn()){
            ContactSelectActivity.Option option = new ContactSelectActivity.Option();
            option.title = "选择联系人";
            option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
            option.multi = false;
            option.maxSelectNum = 1;
            // The picture paths and the send-dialog flag travel with the selector options, because
            // this activity finishes right after starting the selector and does not wait for its
            // result.
            option.isShowSendDialog = true;
            option.picUrlList = picList;
            NimUIKit.startContactSelector(SystemShareActivity.this, option, 8);
        }else{
            NavigationHelper.openActivity(this,LoginActiivty.class);
        }
        // finish runs after both the selector branch and the login branch.
        finish();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reads the "_data" column from the first row only. A provider without that column (such as a
     * FileProvider) has the content copied to a cache file, whose path is returned. It returns null
     * when the provider has no row or the query or copy throws, and the cursor is closed on every
     * path.
     */
    private String getFilePathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {"_data"};
            cursor = getContentResolver().query(uri, proj, null, null, null);

            // A null cursor throws on this call and is caught, so that case also returns null.
            while (cursor.moveToNext()) {
                int column = cursor.getColumnIndex(proj[0]);
                return column >= 0 ? cursor.getString(column) : copyToCache(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private String copyToCache(Uri uri) throws IOException {
        // createTempFile puts a unique part between "share" and the suffix, so repeated shares of
        // the same Uri get separate files; the last path segment keeps the original name and
        // extension in the suffix.
        File file = File.createTempFile("share", "_" + uri.getLastPathSegment(), getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop, and each chunk of up to 8192
            // bytes is written as read. Try-with-resources closes both streams even when the copy
            // throws, and the exception passes up to getFilePathFromUri, which then returns null.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        }
        return file.getPath();
    }
}

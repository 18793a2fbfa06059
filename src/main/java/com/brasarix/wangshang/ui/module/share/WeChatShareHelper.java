/*
 * Shares a set of remote images to an external app by explicit component, either as a multi-image
 * send or as a timeline post with text. The constructor joins a base URL with each relative path.
 * Each share call shows a loading indicator and starts a worker thread that downloads every image
 * with Glide and copies it into a business folder under the system image path, named from the user
 * prefix and the image's index. The thread turns each copy into a Uri through ForwardUtil and
 * sends them all in one ACTION_SEND_MULTIPLE intent. On every outcome of the thread the loading
 * indicator is hidden on the UI thread.
 */
package com.brasarix.wangshang.ui.module.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.util.FileUtils;
import com.netease.nim.uikit.common.util.ForwardUtil;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeChatShareHelper {

    private BaseActivity activity;
    /**
     * Full image URLs built by setImagePaths; null when the constructor got no base URL or no
     * paths, and then both share methods return without doing anything.
     */
    private List<String> imagePaths;
    /**
     * Prefix for the local copy names, taken from the username argument; an empty prefix makes
     * every name null, so no image is copied.
     */
    private String namePrefix;

    public WeChatShareHelper(BaseActivity activity, String username, String baseUrl, String[] paths) {
        this.activity = activity;
        this.namePrefix = username;
        setImagePaths(baseUrl, paths);
    }

    public void shareToWeChat() {
        if (activity == null || imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        activity.showLoading("");
        // The work runs off the UI thread because Glide's submit().get() blocks until each
        // download finishes.
        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<Uri> uris = buildImageUris();
                    if (uris != null && uris.size() != 0) {
                        Intent shareIntent = new Intent();
                        shareIntent.setType("image/*");
                        if (Build.VERSION.SDK_INT >= 16) {
                        }
                        // An explicit ComponentName targets one activity of that package directly,
                        // so startActivity throws when that app is absent; the catch below still
                        // hides the loading indicator.
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        shareIntent.setComponent(comp);
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content
                        // Uris built by ForwardUtil.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        activity.startActivity(shareIntent);
                        dismissLoading();
                    } else {
                        dismissLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                }

            }
        }.start();
    }

    public void shareToTimeline(final String content) {
        if (activity == null || imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        activity.showLoading("");
        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<Uri> uris = buildImageUris();
                    if (uris != null && uris.size() != 0) {
                        Intent shareIntent = new Intent();
                        shareIntent.setType("image/*");
                        if (Build.VERSION.SDK_INT >= 16) {
                        }
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        shareIntent.setComponent(comp);
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // Same flow as shareToWeChat, except for the timeline component and this
                        // text extra that carries the caption.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                        activity.startActivity(shareIntent);
                        dismissLoading();
                    } else {
                        dismissLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }
        }.start();
    }

    private ArrayList<Uri> buildImageUris() {
        if (imagePaths == null || imagePaths.size() == 0) {
            return null;
        }
        final int size = imagePaths.size();
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String path = imagePaths.get(i);
            // Empty entries and entries whose name cannot be built are skipped, but i still counts
            // them, so numbering follows the position in imagePaths; entries 0 and 2 keep the
            // suffixes _0 and _2.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            String newFilePath = indexedFileName(namePrefix, i, path);
            if (TextUtils.isEmpty(newFilePath)) {
                continue;
            }
            try {
                boolean success = true;
                String dirName = "business";
                String imagePath = StorageUtil.getSystemImagePath() + dirName + File.separator;
                File dir = new File(imagePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String newPath = imagePath + newFilePath;
                File file = new File(newPath);
                // A file with the same name is reused without a download and success stays true
                // for it; a copy happens only when the file is missing.
                if (!file.exists()) {
                    Context context = activity.getApplicationContext();
                    // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the file is fetched at full
                    // size rather than scaled.
                    RequestOptions options = new RequestOptions().override(Integer.MIN_VALUE); // 加载原图到本地
                    File source = Glide.with(context).asFile().load(path).apply(options).submit().get();
                    success = FileUtils.copyFile(source, newPath);
                }
                if (!success) {
                    continue;
                }
                // When getUri returns null, saveImg is tried next; an image is dropped only if
                // both give null, and any exception drops just this image.
                Uri uri = ForwardUtil.getUri(activity, newPath);
                if (uri == null) {
                    uri = ForwardUtil.saveImg(activity, newPath);
                }
                if (uri != null) {
                    imageUris.add(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageUris;
    }

    /**
     * Builds a name from the part after the last slash, or after the first backslash if there is
     * no slash. For example, "user1" and "dir/p.jpg" give "user1p.jpg" with no separator, while
     * "p.jpg" gives "user1_p.jpg". An empty username or path gives null.
     */
    public String joinFileName(String username, String path) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(path)) {
            return null;
        }
        String newFileName = null;
        int i = path.lastIndexOf("/");
        if (i == -1) {
            i = path.indexOf("\\");
        }
        if (i == -1) {
            newFileName = username + "_" + path;
        } else {
            try {
                String fileName = path.substring(i + 1);
                if (fileName != null) {
                    newFileName = username + fileName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newFileName;
    }

    /**
     * Each path is appended to baseUrl with nothing inserted between them, so the separator must
     * already be in one of the two. Empty entries and the literal text "null", in any letter case,
     * are dropped.
     */
    private void setImagePaths(String baseUrl, String[] paths) {
        if (TextUtils.isEmpty(baseUrl) || paths == null || paths.length == 0) {
            return;
        }
        ArrayList<String> pathList = new ArrayList<>(Arrays.asList(paths));
        int size = pathList.size();
        List<String> newPaths = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String path = pathList.get(i);
            if (TextUtils.isEmpty(path) || "null".equalsIgnoreCase(path)) {
                continue;
            }
            System.out.println("==== " + baseUrl + path);
            newPaths.add(baseUrl + path);
        }
        this.imagePaths = newPaths;
    }

    /**
     * Keeps only the extension, from the last dot onward: prefix "user1", index 2 and "dir/p.jpg"
     * give "user1_2.jpg". A path with no dot, or an empty prefix or path, gives null and the image
     * is skipped.
     */
    public String indexedFileName(String username, int index, String path) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(path)) {
            return null;
        }
        String newFileName = null;
        int i = path.lastIndexOf(".");
        if (i != -1) {
            newFileName = username + "_" + index + path.substring(i);
        }
        return newFileName;
    }

    /**
     * Called from the worker thread, so hideLoading is posted to the UI thread; exceptions at
     * either level are printed and swallowed.
     */
    private void dismissLoading() {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        activity.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

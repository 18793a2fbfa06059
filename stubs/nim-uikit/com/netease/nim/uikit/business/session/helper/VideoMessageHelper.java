// Stand-in for the NIM UI kit: VideoMessageHelper, gets a video for a message or post: asks
// whether to record one (camera app) or pick one (gallery), then hands the video file to the
// listener.
package com.netease.nim.uikit.business.session.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.io.File;

public class VideoMessageHelper {

    public interface VideoMessageHelperListener {
        /** the video file and its path */
        void onVideoPicked(File file, String path);
    }

    private final Activity activity;
    private final VideoMessageHelperListener listener;
    private File videoFile;

    public VideoMessageHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Offers "拍摄视频" (result under captureRequestCode) and "从相册选择" (result under
     * localRequestCode).
     */
    public void showVideoSource(final int localRequestCode, final int captureRequestCode) {
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"拍摄视频", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            chooseVideoFromCamera(captureRequestCode);
                        } else {
                            chooseVideoFromLocal(localRequestCode);
                        }
                    }
                })
                .show();
    }

    private void chooseVideoFromCamera(int requestCode) {
        videoFile = new File(AttachmentStore.getDir(activity, "video"), "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void chooseVideoFromLocal(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(activity, "无法打开相册", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The recorded video: the file asked for, or (when the camera app saved elsewhere) a copy of
     * the Uri it returned.
     */
    public void onCaptureVideoResult(Intent data) {
        if (videoFile == null) {
            videoFile = new File(AttachmentStore.getDir(activity, "video"), "VID_" + System.currentTimeMillis() + ".mp4");
        }
        if ((!videoFile.exists() || videoFile.length() == 0) && data != null && data.getData() != null) {
            AttachmentStore.copy(activity, data.getData(), videoFile);
        }
        deliver(videoFile);
    }

    /**
     * The picked video. With copyToAppDir the video is first copied into the kit's folder, so the
     * receiver may rename or delete it without touching the gallery's file.
     */
    public void onGetLocalVideoResult(Intent data, boolean copyToAppDir) {
        if (data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        File file = null;
        if (!copyToAppDir && "file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
        }
        if (file == null) {
            String ext = FileUtil.getExtensionName(uri.getLastPathSegment());
            file = new File(AttachmentStore.getDir(activity, "video"),
                    "VID_" + System.currentTimeMillis() + "." + (ext.isEmpty() ? "mp4" : ext));
            if (!AttachmentStore.copy(activity, uri, file)) {
                Toast.makeText(activity, "视频读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        deliver(file);
    }

    private void deliver(File file) {
        if (file == null || !file.exists() || file.length() == 0) {
            Toast.makeText(activity, "视频读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onVideoPicked(file, file.getAbsolutePath());
        }
    }
}

/*
 * Downloads an APK over OkHttp to a fixed file in the external wangshang/download folder while a
 * progress dialog tracks the bytes read. It installs the file only if its package name and
 * signature set match the running app. The HTTP client is built once through ServerRedirect.apply
 * and reused. The dialog, target file and byte total are instance fields that each download call
 * overwrites. Any failure, including a signature mismatch, cancels the dialog and shows the same
 * toast on the main thread.
 */
package com.brasarix.wangshang.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.brasarix.wangshang.ui.widget.DownloadDialog;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Apk 下载并安装
 */
public class ApkDownloader {

	private Context context;

	public ApkDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	public static final String appDir = Environment.getExternalStorageDirectory() + File.separator + "wangshang"
			+ File.separator;
	public static final String downloadDir = appDir + "download" + File.separator;
	private DownloadDialog progressDialog;
	private long totalBytes = 0;
	private File apkFile;
	private OkHttpClient httpClient;
	/**
	 * The name is fixed, so each download overwrites the previous APK.
	 */
	private String fileName = "wangshang.apk";
	private String saveDir = "";
	private String url = "";

	public void download(String url) {
		this.url = url;
		progressDialog = new DownloadDialog(context);
		progressDialog.setTitle("正在下载...                            ");
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false); // 设置不可点击空白处消失弹窗
		saveDir = downloadDir;
		File file = new File(saveDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		apkFile = new File(saveDir, fileName);
		if (httpClient == null) {
			// Created lazily on the first download and kept for later ones.
			httpClient = com.brasarix.wangshang.http.ServerRedirect.apply(new OkHttpClient.Builder()).build();
		}
		Request request = new Request.Builder().url(this.url).build();
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {
				progressDialog.cancel();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast("文件下载失败");
					}
				});
			}

			@Override
			public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
				InputStream in = null;
				int bytesReaded = 0;
				byte[] buf = new byte[2048];
				FileOutputStream fout = null;
				try {
					in = response.body().byteStream();
					// OkHttp reports -1 when the server sends no length, and that value goes to
					// the dialog as its maximum unchanged.
					totalBytes = response.body().contentLength();
					progressDialog.setMaxProgress(totalBytes);
					fout = new FileOutputStream(apkFile);
					long totalBytesRead = 0;
					while ((bytesReaded = in.read(buf)) != -1) {
						fout.write(buf, 0, bytesReaded);
						totalBytesRead += bytesReaded;
						// E.g. after 2,000,000 of 4,000,000 bytes this logs (0.5 × 100) = 50.
						LogUtils.log("progress===>>" + (int) ((totalBytesRead * 1.0f / totalBytes) * 100));
						progressDialog.setProgress(totalBytesRead);
					}
					fout.flush();
					// Checked after flush so the file on disk is complete; the thrown exception
					// lands in the catch below and gives the same toast as a network error.
					if (!isSignedLikeInstalledApp(apkFile)) {
						apkFile.delete();
						throw new IOException("apk signature mismatch");
					}
					progressDialog.cancel();
					installApk();
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.cancel();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast("文件下载失败");
						}
					});
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException ioe) {
					}
					try {
						if (fout != null) {
							fout.close();
						}
					} catch (IOException ioe) {
					}
				}
			}
		});
	}

	/**
	 * True only when the archive parses, declares this app's package name, and has a non-empty
	 * signature set equal to the installed one, ignoring order; e.g. archive {S1,S2} against
	 * installed {S1} fails.
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] a = archive.signatures;
			Signature[] b = installed.signatures;
			return a != null && b != null && a.length > 0
					&& new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void installApk() {
		Intent intent = new Intent();
		// This flag is needed to start an activity from a Context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(new File(saveDir, fileName)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}

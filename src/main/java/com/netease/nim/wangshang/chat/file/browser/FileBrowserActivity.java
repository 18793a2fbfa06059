/*
 * Lets the user pick a readable file and returns its absolute path to the caller as the activity
 * result. onCreate builds the whole layout in code, opens external storage (asking for the storage
 * permission first if needed) and then shows the source dialog. Choosing a source calls openRoot,
 * which fixes rootDir and lists it through openDir. Tapping a directory lists it in place, tapping
 * a file finishes with RESULT_OK, and Back walks up through currentDir until it reaches rootDir.
 */
package com.netease.nim.wangshang.chat.file.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.dialog.FileTypeDialog;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.wangshang.chat.NimSDKOptionConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件浏览器：先选来源（本应用文件 / 手机文件），再逐级浏览目录，点一个文件就把它的路径
 * 以 EXTRA_DATA_PATH 返回给打开它的页面（RESULT_OK）；返回键先回到上一级目录。
 */
public class FileBrowserActivity extends UI {

    /** 选中文件的绝对路径 */
    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    /**
     * Matched in onRequestPermissionsResult to pick out the reply to the storage permission
     * request.
     */
    private static final int REQUEST_CODE_STORAGE = 1;

    /**
     * Does nothing for a null activity; the picked path comes back in the caller's
     * onActivityResult under EXTRA_DATA_PATH with the given request code.
     */
    public static void startActivityForResult(Activity activity, int reqCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FileBrowserActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    /** 当前来源的根目录，不能往上走出它 */
    private File rootDir;
    /**
     * The directory currently listed; null until the first openRoot, which onBackPressed checks
     * for.
     */
    private File currentDir;
    /**
     * Files shown in the list, in the same order as the adapter's strings, so an item position
     * indexes straight into it.
     */
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private TextView emptyView;
    /**
     * Built on the first call to showTypeDialog and reused for every later tap on the source
     * button.
     */
    private FileTypeDialog typeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = ScreenUtil.dip2px(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        // setToolBar takes the toolbar by id, so the view built in code is given a generated one.
        toolbar.setId(View.generateViewId());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout pathRow = new LinearLayout(this);
        pathRow.setOrientation(LinearLayout.HORIZONTAL);
        pathRow.setGravity(Gravity.CENTER_VERTICAL);
        pathRow.setPadding(pad, 0, pad, 0);
        pathView = new TextView(this);
        pathView.setTextColor(Color.parseColor("#323232"));
        // Zero width with weight 1 lets the path text fill the row's remaining width, leaving the
        // button at its natural size.
        pathRow.addView(pathView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sourceButton = new Button(this);
        sourceButton.setText("切换来源");
        pathRow.addView(sourceButton);
        root.addView(pathRow);

        emptyView = new TextView(this);
        emptyView.setText("没有文件");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(pad, pad, pad, pad);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // Zero height with weight 1 gives the list all vertical space left under the toolbar, the
        // path row and the empty-state text.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);

        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "选择文件";
        setToolBar(toolbar.getId(), options);
        setTitle(options.titleString);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because openDir refills entries and the adapter together, in the same
                // order.
                onEntryClick(entries.get(position));
            }
        });
        sourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });

        // 先按手机文件打开，再让用户选来源
        openMobileFiles();
        showTypeDialog();
    }

    private void showTypeDialog() {
        if (typeDialog == null) {
            typeDialog = new FileTypeDialog(this, new OnObjectClickListener() {
                @Override
                public void onClick(int id, Object object) {
                    // The id is the view id of the tapped option in the dialog; any other id is
                    // ignored.
                    if (id == R.id.app_tv) {
                        // The app's cache directory becomes the root, so Back cannot climb above
                        // it.
                        openRoot(new File(NimSDKOptionConfig.getAppCacheDir(FileBrowserActivity.this)));
                    } else if (id == R.id.mobile_tv) {
                        openMobileFiles();
                    }
                }
            });
        }
        typeDialog.show();
    }

    /**
     * 手机存储要先有读存储权限
     */
    private void openMobileFiles() {
        // Without the permission, the listing waits for onRequestPermissionsResult, which opens
        // storage once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE);
            return;
        }
        openRoot(Environment.getExternalStorageDirectory());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE) {
            // An empty grant array is handled the same way as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openRoot(Environment.getExternalStorageDirectory());
            } else {
                Toast.makeText(this, "没有读取存储的权限，只能选择本应用的文件", Toast.LENGTH_SHORT).show();
                // Falls back to the app's cache only if no source has been opened yet; otherwise
                // the current listing stays as it is.
                if (rootDir == null) {
                    openRoot(new File(NimSDKOptionConfig.getAppCacheDir(this)));
                }
            }
        }
    }

    private void openRoot(File dir) {
        // rootDir is set before listing, so onBackPressed always compares against the root of the
        // current source.
        rootDir = dir;
        openDir(dir);
    }

    private void openDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        // listFiles returns null when dir cannot be listed; the list is then empty and the "没有文件"
        // text shows.
        File[] files = dir.listFiles();
        if (files != null) {
            // 目录在前，再按名称排序；隐藏文件不列出
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Example: "b.txt", directory "A" and "a.txt" sort as A, a.txt, b.txt, with
                    // directories first and then names compared ignoring case.
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                if (!f.getName().startsWith(".")) {
                    entries.add(f);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File f : entries) {
            // Directories get a trailing slash; files get their size, so a 1536-byte file shows as
            // "b.txt  (1.5KB)".
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName() + "  (" + formatSize(f.length()) + ")");
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String formatSize(long size) {
        // Thresholds are powers of 1024: 512 gives "512B", 1536 gives "1.5KB" and 3145728 gives
        // "3.0MB"; anything from 1 MB up stays in MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format("%.1fKB", size / 1024f);
        }
        return String.format("%.1fMB", size / (1024f * 1024f));
    }

    private void onEntryClick(File file) {
        // A subdirectory opens without changing rootDir, so Back can walk back up to where the
        // source started.
        if (file.isDirectory()) {
            openDir(file);
        } else if (file.canRead()) {
            Intent data = new Intent();
            data.putExtra(EXTRA_DATA_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, "无法读取该文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // 在子目录里时返回上一级
        if (currentDir != null && rootDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            openDir(currentDir.getParentFile());
            return;
        }
        // At the source root, or before any source has been opened, Back closes the picker without
        // setting a result.
        super.onBackPressed();
    }
}

/*
 * Drives a read-only SQLite table of regions, where each row points to its parent through
 * parent_id, as a drill-down list. The selected list is the stack of chosen regions, and regions
 * is the list currently shown. select pushes a region and either lists its children or, when it
 * has none, returns the stack as province, city and area names. onBackPressed pops the stack and
 * lists the children of the new top, or the root level (parent 0). showChildren keeps the adapter,
 * the list position and the path text in step with the stack. It needs both the open database and
 * the adapter created in initListener.
 */
package com.brasarix.wangshang.ui.module.regionselector;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.module.regionselector.util.DatabaseCopier;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择：从地区库 region.db（DatabaseCopier 从 assets 复制来）逐级选择省、市、区。
 * 选到没有下级的一项时返回，结果里是 "region_province"、"region_city"、"region_area"（没有的一级为 null）。
 * 左上角和返回键回到上一级，在省一级时关闭。
 */
public class RegionSelectActivity extends BaseActivity {

    public static final String DATABASE_NAME = "region.db";
    public static final String EXTRA_PROVINCE = "region_province";
    public static final String EXTRA_CITY = "region_city";
    public static final String EXTRA_AREA = "region_area";

    private Titlebar titleBar;
    private TextView pathView;
    private ListView listView;

    /**
     * Opened read-only in initData and closed in onDestroy; it stays null when initData finishes
     * early because the file is missing.
     */
    private SQLiteDatabase database;
    /** 从省到当前一级已经选中的地区 */
    private final List<Region> selected = new ArrayList<>();
    /** 当前列出的地区 */
    private final List<Region> regions = new ArrayList<>();
    private ArrayAdapter<Region> adapter;

    /**
     * 地区库里的一项
     */
    public static class Region {
        public final long id;
        public final String name;

        Region(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_region_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        pathView = (TextView) findViewById(R.id.region_path_tv);
        listView = (ListView) findViewById(R.id.region_lv);
        titleBar.setTitle("选择地区");
        // The title bar's left button goes through onBackPressed, so it steps back one level like
        // the system back key.
        titleBar.setLeftButton(null, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initListener() {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, regions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position indexes the same regions list that backs the adapter.
                select(regions.get(position));
            }
        });
    }

    @Override
    public void initData() {
        // The copier also skips existing non-empty files itself; this check avoids calling it at
        // all once the file exists, and the second check catches a copy that produced no file.
        File file = getDatabasePath(DATABASE_NAME);
        if (!file.exists()) {
            DatabaseCopier.copyDatabaseFromAssets(this, DATABASE_NAME);
        }
        if (!file.exists()) {
            ToastUtil.showToast("地区数据不可用");
            finish();
            return;
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Parent id 0 is the root, so this lists the top level, the provinces.
        showChildren(0);
    }

    /**
     * 当前列出的地区（测试和界面共用）
     */
    public List<Region> getRegions() {
        // Returns the live list backing the adapter, not a copy, so it changes as the user drills
        // down or goes back.
        return regions;
    }

    /**
     * 选中一项：有下级就列出下级，没有就带结果返回
     */
    public void select(Region region) {
        // The region is pushed before its children are queried, so a leaf is already part of the
        // path when finishWithResult reads it.
        selected.add(region);
        if (!showChildren(region.id)) {
            finishWithResult();
        }
    }

    /**
     * 列出 parentId 的下级；没有下级时不改动列表，返回 false
     */
    private boolean showChildren(long parentId) {
        List<Region> children = queryChildren(parentId);
        // At the root an empty result is still shown, so the screen stays open with an empty list
        // instead of returning an empty selection.
        if (children.isEmpty() && parentId != 0) {
            return false;
        }
        regions.clear();
        regions.addAll(children);
        adapter.notifyDataSetChanged();
        // Scrolls back to the top so a new level does not open at the previous level's scroll
        // offset.
        listView.setSelection(0);
        updatePath();
        return true;
    }

    private List<Region> queryChildren(long parentId) {
        List<Region> list = new ArrayList<>();
        // The parent id is bound as a query argument; rows come back in id order, and the cursor
        // is closed even if reading a row throws.
        Cursor cursor = database.rawQuery("SELECT id, name FROM region WHERE parent_id = ? ORDER BY id",
                new String[]{String.valueOf(parentId)});
        try {
            while (cursor.moveToNext()) {
                list.add(new Region(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void updatePath() {
        StringBuilder builder = new StringBuilder();
        for (Region region : selected) {
            // Joins names with " > ", for example two picks give "A > B"; with nothing selected
            // the prompt to choose a province is shown instead.
            if (builder.length() > 0) builder.append(" > ");
            builder.append(region.name);
        }
        pathView.setText(builder.length() == 0 ? "请选择省份" : builder.toString());
        pathView.setVisibility(View.VISIBLE);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Names map by depth: a path of two regions gives province and city with a null area, and
        // any levels past the third are not returned.
        intent.putExtra(EXTRA_PROVINCE, selected.size() > 0 ? selected.get(0).name : null);
        intent.putExtra(EXTRA_CITY, selected.size() > 1 ? selected.get(1).name : null);
        intent.putExtra(EXTRA_AREA, selected.size() > 2 ? selected.get(2).name : null);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (selected.isEmpty()) {
            super.onBackPressed();
            return;
        }
        // Pops the last choice and relists its parent's children. The popped region was itself a
        // child there, so showChildren does not hit the empty case.
        selected.remove(selected.size() - 1);
        long parentId = selected.isEmpty() ? 0 : selected.get(selected.size() - 1).id;
        showChildren(parentId);
    }

    @Override
    protected void onDestroy() {
        // Nulled after closing so a repeated destroy path does not close it twice.
        if (database != null) {
            database.close();
            database = null;
        }
        super.onDestroy();
    }
}

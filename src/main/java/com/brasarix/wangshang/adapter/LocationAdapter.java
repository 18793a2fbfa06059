/*
 * Feeds an expandable list where each group is a parent location and its children are the entries
 * in that parent's adImages list. Rows are plain TextViews built in code and reused through
 * convertView. Groups are always drawn in the normal color, while the one child matching the
 * selectedGroup/selectedChild pair is drawn in the selected color. setData and setSelected both
 * trigger a redraw, and expanding a group reports its position through the callback.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brasarix.wangshang.bean.ChildADLocationInfo;
import com.brasarix.wangshang.bean.ParentADLocationInfo;
import com.brasarix.wangshang.ui.module.advertise.AdvertiseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位选择列表：父栏目为 group，其下的广告位为 child，选中的广告位高亮。
 * 展开某个 group 时通过 AdvertiseCallback 回传该 group 的位置。
 */
public class LocationAdapter extends BaseExpandableListAdapter {

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#0066cc");

    /**
     * Never null, because setData swaps a null argument for an empty list, so getGroupCount
     * returns 0 instead of failing.
     */
    private List<ParentADLocationInfo> data = new ArrayList<>();
    private AdvertiseCallback callback;
    /** 选中的广告位，-1 表示没有选中 */
    private int selectedGroup = -1;
    /**
     * Matched together with selectedGroup in getChildView, and both must equal the row's
     * positions, so (2, 0) highlights only the first child of the third group.
     */
    private int selectedChild = -1;

    public void setData(List<ParentADLocationInfo> data) {
        this.data = data == null ? new ArrayList<ParentADLocationInfo>() : data;
        notifyDataSetChanged();
    }

    public void setCallback(AdvertiseCallback callback) {
        this.callback = callback;
    }

    /**
     * 传 (-1, -1) 清除选中
     */
    public void setSelected(int groupPosition, int childPosition) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (callback != null) {
            callback.onResult(groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A parent whose adImages is null counts as having no children, so getChild is not asked
        // for its rows.
        List<ChildADLocationInfo> children = data.get(groupPosition).adImages;
        return children == null ? 0 : children.size();
    }

    @Override
    public ParentADLocationInfo getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public ChildADLocationInfo getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).adImages.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createRow(parent.getContext(), 16, 40);
        textView.setText(getGroup(groupPosition).title);
        // The color is set on every bind because a recycled row may come from any earlier
        // position.
        textView.setTextColor(COLOR_NORMAL);
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createRow(parent.getContext(), 14, 56);
        textView.setText(getChild(groupPosition, childPosition).title);
        boolean selected = groupPosition == selectedGroup && childPosition == selectedChild;
        // Resetting to the normal color matters when a recycled row was last drawn as the selected
        // child.
        textView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sizes are given in dp and multiplied by the screen density: at density 2.0 a child row (56)
     * gets 112 px of left padding, 32 px on the right and 24 px top and bottom.
     */
    private TextView createRow(Context context, int textSizeSp, int paddingLeftDp) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setTextSize(textSizeSp);
        int vertical = (int) (12 * density);
        textView.setPadding((int) (paddingLeftDp * density), vertical, (int) (16 * density), vertical);
        textView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}

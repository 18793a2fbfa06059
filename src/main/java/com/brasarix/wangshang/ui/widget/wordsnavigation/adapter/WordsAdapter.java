/*
 * Feeds an AdapterView from a list of WordItem, with one row per list entry. Each row is a
 * vertical LinearLayout built in code: a grey group header sits above the name, and the header is
 * shown only on the row that opens a new initial. A null list counts as empty.
 */
package com.brasarix.wangshang.ui.widget.wordsnavigation.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.ui.widget.wordsnavigation.bean.WordItem;

import java.util.List;

/**
 * 字母索引列表的适配器：每行显示名字，某个首字母的第一行上方显示该字母的分组标题。
 * Rows are built in code. Row i is list item i, so the list's positions match the caller's list.
 */
public class WordsAdapter extends BaseAdapter {

    private final Context context;
    private final List<WordItem> items;

    public WordsAdapter(Context context, List<WordItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the view shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public WordItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so rows carry no stable identity of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its two TextViews in the tag set below, so only a fresh row
        // is built and styled.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padH = dp(15);
            holder.header = new TextView(context);
            holder.header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.header.setTextColor(0xFF999999);
            holder.header.setBackgroundColor(0xFFF2F2F2);
            holder.header.setPadding(padH, dp(4), padH, dp(4));
            row.addView(holder.header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.name.setTextColor(0xFF333333);
            holder.name.setPadding(padH, dp(12), padH, dp(12));
            row.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WordItem item = items.get(position);
        String initial = item.getInitial();
        // A header opens each run of equal initials, so each initial's items must sit together.
        // Initials A, A, B show headers at rows 0 and 2, while A, B, A would show an A header
        // twice.
        boolean firstOfGroup = position == 0 || !initial.equals(items.get(position - 1).getInitial());
        holder.header.setText(initial);
        // Visibility is set on every bind because a recycled row may still show the header from
        // its last position.
        holder.header.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
        holder.name.setText(item.getName());
        return convertView;
    }

    /**
     * Converts dp to pixels for this screen, truncating toward zero; dp(15) is 45 px at density 3.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static class ViewHolder {
        TextView header;
        TextView name;
    }
}

/*
 * Shows a fixed list of names in a ListView beside an A-Z index strip, with the list sorted by
 * each name's initial so it lines up with the strip. Tapping a letter on the strip briefly shows
 * that letter in a hint view and jumps the list to the first name with that initial. Scrolling the
 * list works the other way and highlights the initial of the top visible row on the strip. The
 * handler that hides the hint is created in initData, just before the strip's listener is
 * registered.
 */
package com.brasarix.wangshang.ui.module.fans;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.ui.widget.wordsnavigation.adapter.WordsAdapter;
import com.brasarix.wangshang.ui.widget.wordsnavigation.bean.WordItem;
import com.brasarix.wangshang.ui.widget.wordsnavigation.view.WordsNavigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description: 粉丝列表
 */
public class FansListActivity extends BaseActivity implements AbsListView.OnScrollListener, WordsNavigation.OnWordsChangeListener {

    private Titlebar titlebar;
    private ListView listView;
    private WordsNavigation wordsNavigation;
    private TextView showTextView;
    private Handler handler;

    /**
     * One list instance shared by the adapter, onScroll and scrollToWord, so a row position in the
     * ListView is always the same index in this list.
     */
    private List<WordItem> names = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distributor_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("我的粉丝");
        listView = (ListView) findViewById(R.id.data_lv);
        wordsNavigation = (WordsNavigation) findViewById(R.id.words_lv);
        showTextView = (TextView) findViewById(R.id.show_tv);
    }

    @Override
    public void initListener() {

        // Fixed sample names. Grouping depends only on what WordItem.getInitial returns for each
        // one.
        names.add(new WordItem("Dave"));
        names.add(new WordItem("林一帆"));
        names.add(new WordItem("邓明轩"));
        names.add(new WordItem("阿钟"));
        names.add(new WordItem("罗子墨"));
        names.add(new WordItem("彭思远"));
        names.add(new WordItem("韩文博"));
        names.add(new WordItem("宋某人"));
        names.add(new WordItem("刘某人"));
        names.add(new WordItem("Tony"));
        names.add(new WordItem("老刘"));
        names.add(new WordItem("隔壁老王"));
        names.add(new WordItem("唐雨辰"));
        names.add(new WordItem("郭岚"));
        names.add(new WordItem("成龙"));
        names.add(new WordItem("那英"));
        names.add(new WordItem("何川"));
        names.add(new WordItem("沙宝亮"));
        names.add(new WordItem("冯涛"));
        names.add(new WordItem("张大爷"));
        names.add(new WordItem("张哥"));
        names.add(new WordItem("张娃子"));
        names.add(new WordItem("樟脑丸"));
        names.add(new WordItem("谢峰"));
        names.add(new WordItem("Tom"));
        names.add(new WordItem("阿三"));
        names.add(new WordItem("肖奈"));
        names.add(new WordItem("贝微微"));
        names.add(new WordItem("孙小满"));
        names.add(new WordItem("袁青"));
        names.add(new WordItem("卢景程"));

        // Sorts by the initial that the A-Z index uses, so each initial's names stand together
        // (the sort is stable: within an initial the names keep their order).
        Collections.sort(names, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((WordItem) lhs, (WordItem) rhs);
            }

            public int compareItems(WordItem i1, WordItem i2) {
                return i1.getInitial().compareTo(i2.getInitial());
            }
        });

        // The adapter gets the list only after it is sorted, so the rows show in initial order.
        WordsAdapter adapter = new WordsAdapter(this, names);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    @Override
    public void initData() {
        // A no-argument Handler is tied to the looper of the thread that creates it. showWordHint
        // uses it to post the delayed hide.
        handler = new Handler();
        wordsNavigation.setOnWordsChangeListener(this);
    }

    @Override
    public void onWordSelected(String s) {
        showWordHint(s);
        scrollToWord(s);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the strip in step with the list. For example, if the top row's name has initial
        // "L", the strip highlights L.
        wordsNavigation.setTouchIndex(names.get(firstVisibleItem).getInitial());
    }

    /**
     * Linear scan from the start. Because the list is sorted by initial, the first match is the
     * start of that letter's group.
     */
    private void scrollToWord(String word) {
        for (int i = 0; i < names.size(); i++) {
            String str = names.get(i).getInitial();
            if (word.equals(str)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    private void showWordHint(String words) {
        showTextView.setText(words);
        showTextView.setVisibility(View.VISIBLE);
        // Drops any hide still pending, so the hint stays up until 500 ms after the last
        // selection. For example, picking A at 0 ms and B at 300 ms hides the hint at 800 ms, not
        // at 500 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTextView.setVisibility(View.GONE);
            }
        }, 500);
    }
}

/*
 * Gives a fragment pull-down refresh and pull-up paging on a SuperSwipeRefreshLayout. A gesture
 * sets the matching flag and waits 500 ms on the handler. Then, if its gate (canRefresh or
 * canLoadMore) is open, it closes the gate, adjusts page and calls the subclass's loadData.
 * finishLoading reopens both gates and resets the layout and footer, so every request must end
 * with it. onNoMoreData steps page back after an empty page.
 */
package com.brasarix.wangshang.base;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasarix.wangshang.ui.widget.SuperSwipeRefreshLayout;

/**
 * 带下拉刷新、上拉加载的 Fragment 基类，与 BaseRefreshActivity 对应。
 * 子类在 initView 中调用 initSwipeRefresh，实现 loadData 按 page 请求数据，
 * 每次请求结束（成功或失败）调用 finishLoading。
 */
public abstract class SwipeRefreshActivity extends BaseFragment {

    /**
     * 从 0 开始的页码：刷新时归 0，每次上拉加 1，onNoMoreData 时退回 1
     */
    public int page = 0;

    /**
     * 本次请求的结果是否追加到列表末尾（上拉加载）
     */
    public boolean isLoadingMore = false;
    /**
     * 底部加载视图是否处于加载中，finishLoading 时复位
     */
    public boolean isPushLoading = false;
    /**
     * Set when a pull-down starts; finishLoading only stops the refresh spinner when this is true.
     */
    public boolean isRefreshing = false;

    /**
     * 请求未结束前不再发起新的上拉或下拉请求
     */
    public boolean canLoadMore = true;
    public boolean canRefresh = true;

    public SuperSwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar footerProgressBar;
    public TextView footerTextView;
    public ImageView footerImageView;

    /**
     * Created lazily by getHandler; new Handler() binds to the looper of the thread that first
     * asks for it.
     */
    private Handler handler;

    public abstract void loadData();

    /**
     * @param resId      布局中 SuperSwipeRefreshLayout 的 id
     * @param isPullUp   是否启用上拉加载
     * @param isPullDown 是否启用下拉刷新
     */
    public void initSwipeRefresh(int resId, boolean isPullUp, boolean isPullDown) {
        // rootView is preferred and getView is the fallback, so this must run once one of them
        // holds the inflated layout; otherwise root is null and findViewById fails.
        View root = rootView != null ? rootView : getView();
        swipeRefreshLayout = (SuperSwipeRefreshLayout) root.findViewById(resId);
        swipeRefreshLayout.setTargetScrollWithLayout(true);

        if (isPullUp) {
            // The footer is created before the listener is set because onLoadMore and onPushEnable
            // write to the footer fields that createFooterView fills in.
            swipeRefreshLayout.setFooterView(createFooterView());
            swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    isLoadingMore = true;
                    isPushLoading = true;
                    // While loading, the content stops scrolling with the layout; finishLoading
                    // turns this back on.
                    swipeRefreshLayout.setTargetScrollWithLayout(false);
                    footerTextView.setText("正在加载…");
                    footerImageView.setVisibility(View.GONE);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The gate drops gestures that arrive while a request is out: if page
                            // 2 is loading, another pull-up does not advance to 3 until
                            // finishLoading runs.
                            if (canLoadMore) {
                                canLoadMore = false;
                                page++;
                                loadData();
                            }
                        }
                    }, 500);
                }

                @Override
                public void onPushDistance(int distance) { }

                @Override
                public void onPushEnable(boolean enable) {
                    footerTextView.setText(enable ? "松开加载" : "上拉加载");
                    footerImageView.setVisibility(View.VISIBLE);
                    // The arrow is drawn unrotated once releasing will load, and flipped 180
                    // degrees while the pull is still too short.
                    footerImageView.setRotation(enable ? 0 : 180);
                }
            });
        }

        if (isPullDown) {
            swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                @Override
                public void onRefresh() {
                    isRefreshing = true;
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canRefresh) {
                                canRefresh = false;
                                // A refresh always restarts from page 0 and clears isLoadingMore,
                                // so the result replaces the list rather than being appended.
                                isLoadingMore = false;
                                page = 0;
                                loadData();
                            }
                        }
                    }, 500);
                }

                @Override
                public void onPullDistance(int distance) { }

                @Override
                public void onPullEnable(boolean enable) { }
            });
        } else {
            swipeRefreshLayout.setCanPullDown(false);
        }
    }

    /**
     * 底部加载视图：进度条、箭头和提示文字
     */
    public View createFooterView() {
        // The three footer views are kept in fields because the pull-up listener and finishLoading
        // toggle their text and visibility.
        LinearLayout footer = new LinearLayout(getActivity());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);

        footerProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
        footerImageView = new ImageView(getActivity());
        footerImageView.setImageResource(android.R.drawable.arrow_down_float);
        footerTextView = new TextView(getActivity());
        footerTextView.setPadding(padding, 0, 0, 0);

        footer.addView(footerProgressBar);
        footer.addView(footerImageView);
        footer.addView(footerTextView);

        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerTextView.setText("上拉加载");
        return footer;
    }

    /**
     * 每次请求结束时调用（成功或失败），否则之后的上拉、下拉都不再请求
     */
    public void finishLoading() {
        // Both gates reopen whichever kind of request ended, so a finished refresh also allows the
        // next pull-up.
        canLoadMore = true;
        canRefresh = true;
        if (isRefreshing) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isPushLoading) {
            isPushLoading = false;
            if (footerProgressBar != null) {
                footerProgressBar.setVisibility(View.GONE);
                // Both the spinner and the arrow are hidden here; onPushEnable shows the arrow
                // again on the next pull.
                footerImageView.setVisibility(View.GONE);
            }
            swipeRefreshLayout.setTargetScrollWithLayout(true);
            swipeRefreshLayout.setLoadMore(false);
        }
        isLoadingMore = false;
    }

    /**
     * 上拉没有取到数据：退回页码，下次上拉仍请求同一页
     */
    public void onNoMoreData() {
        // Example: page 0 is shown, a pull-up asks for page 1, it comes back empty, and page
        // returns to 0, so the next pull-up asks for page 1 again.
        --page;
        if (footerTextView != null) {
            footerTextView.setText("没有更多数据了");
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }
}

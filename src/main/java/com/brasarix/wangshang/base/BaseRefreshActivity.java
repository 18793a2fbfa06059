/*
 * Activity base for paged lists on a SuperSwipeRefreshLayout. Pull-down resets pageNum to 0 and
 * pull-up increments it; each calls the subclass's loadData after a 500 ms delay. canRefresh and
 * canLoadMore are cleared when a load starts and set back only by onRequestFinished, so a subclass
 * must call it when every request ends or later pulls are ignored. isRefreshing and isLoadingMore
 * record which gesture is active so the matching indicator can be reset, and onNoMoreData steps
 * pageNum back after an empty page.
 */
package com.brasarix.wangshang.base;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.widget.SuperSwipeRefreshLayout;

public abstract class BaseRefreshActivity extends BaseActivity {

    /**
     * Zero-based page index passed to loadData through this field.
     */
    public int pageNum = 0;

    /**
     * Guard flag: false while a pull-up load is pending, reset only by onRequestFinished.
     */
    public boolean canLoadMore = true;
    /**
     * Same guard for pull-down refresh.
     */
    public boolean canRefresh = true;
    public boolean isLoadingMore = false;
    public boolean hasMoreData = true;
    public boolean isRefreshing = false;

    public SuperSwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar footerProgressBar;
    public TextView footerTextView;
    public ImageView footerImageView;

    /**
     * Created on the first getHandler call and bound to that thread's Looper.
     */
    private Handler handler;

    public abstract void loadData();

    /**
     * @param isPullUp 是否启用上拉加载
     */
    public void initSwipeRefresh(int resId, boolean isPullUp, boolean isPullDown) {
        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(resId);

        swipeRefreshLayout.setTargetScrollWithLayout(true);

        if (isPullUp) {
            // The footer is created before the listener, because the listener's callbacks write to
            // the footer fields it sets.
            swipeRefreshLayout.setFooterView(createFooterView());
            swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    isLoadingMore = true;
                    swipeRefreshLayout.setTargetScrollWithLayout(false);
                    footerTextView.setText(R.string.on_load);
                    footerTextView.setText("正在加载…");
                    footerImageView.setVisibility(View.GONE);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    //加载下一页
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //不能多次上拉
                            if (canLoadMore) {
                                canLoadMore = false;
                                pageNum ++;
                                loadData();
                            }
                        }
                    }, 500);
                }

                @Override
                public void onPushDistance(int distance) { }

                @Override
                public void onPushEnable(boolean enable) {
                    // The arrow points up (rotation 0) when releasing will load, and is flipped
                    // 180 degrees otherwise.
                    footerTextView.setText(enable ? getResources().getString(R.string.lose_to_load) : getResources().getString(R.string.pull_up_to_load));
                    footerTextView.setText(enable ? "松开加载" : "上拉加载");
                    footerImageView.setVisibility(View.VISIBLE);
                    footerImageView.setRotation(enable ? 0 : 180);
                }
            });
        }

        if (isPullDown) {
            swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                @Override
                public void onRefresh() {
                    isRefreshing = true;
                    // Resets pageNum to 0 so loadData fetches the first page, guarded by
                    // canRefresh like load-more.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canRefresh) {
                                canRefresh = false;
                                pageNum = 0;
                                //刷新
                                pageNum = 0;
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
            // Without pull-down, the gesture is disabled so no refresh indicator appears.
            swipeRefreshLayout.setCanPullDown(false);
        }
    }

    /**
     * Initial footer state is the arrow shown and the progress bar hidden. The fields assigned
     * here are read by the load-more callbacks and by onRequestFinished.
     */
    public View createFooterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_view_footer, null);
        footerProgressBar = (ProgressBar) view.findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) view.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) view.findViewById(R.id.footer_text_view);
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.mipmap.down_arrow);
        footerTextView.setText(R.string.pull_up_to_load_more);
        footerTextView.setText("上拉加载");
        return view;
    }

    /**
     * Call this at the end of every request, success or failure. It reopens both guards and
     * touches only the indicator whose flag is set. The footer is touched only when isLoadingMore
     * is true, and only the pull-up listener sets it, so this also works when no footer exists.
     */
    public void onRequestFinished() {
        canLoadMore = true;
        canRefresh = true;
        if (isRefreshing) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isLoadingMore) {
            isLoadingMore = false;
            footerProgressBar.setVisibility(View.GONE);
            footerImageView.setVisibility(View.GONE);
            swipeRefreshLayout.setTargetScrollWithLayout(true);
            swipeRefreshLayout.setLoadMore(false);
        }
    }

    /**
     * Undoes the last pull-up's increment, so the next pull-up asks for the same page again.
     * Example: page 3 comes back empty, pageNum returns to 2, and the next pull-up requests 3.
     */
    public void onNoMoreData() {
        --pageNum;
        footerTextView.setText("没有更多数据");
        footerTextView.setText("没有更多数据了");
    }

    /**
     * Lazy creation means the handler binds to the Looper of the thread that first calls this.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }
}

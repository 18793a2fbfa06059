/*
 * Feeds a RecyclerView with a profile header, an optional "publish today" entry and a list of
 * dated posts, all drawn from one goodsList. getItemViewType maps each position to a row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills that row from
 * goodsList at the same position. Index 0 is always the header, and index 1 becomes the publish
 * entry only when showToday is on and select mode is off. In select mode the post rows show check
 * boxes, and at most one post is held in selectedGoods, which callers read through
 * getSelectedGoods.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.brasarix.wangshang.util.ImageLoader;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BusinessCircleAdapter2 extends RecyclerView.Adapter {
    /**
     * These view-type values are matched by the literal cases 0, 1 and 2 in onCreateViewHolder, so
     * changing them means changing those cases too.
     */
    private final int TYPE_HEAD = 0;
    private final int TYPE_TODAY = 1;
    private final int TYPE_DISTRIBUTOR = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<SearchGoodsInfo> goodsList;
    /**
     * Together with selectMode, decides whether position 1 is the publish entry and whether
     * tapping the header image is forwarded.
     */
    private boolean showToday = false;
    private OnObjectClickListener clickListener;

    /**
     * Fallback account used to look up the header's user info when the header item carries no
     * number.
     */
    private String currentUserId;
    /**
     * 是否为选择模式
     */
    private boolean selectMode;
    /**
     * The one post chosen in select mode, or null. Rows compare against it by identity or by id
     * when they are bound.
     */
    private SearchGoodsInfo selectedGoods;

    public BusinessCircleAdapter2(Context context, boolean showToday, String currentUserId, boolean selectMode) {
        this.context = context;
        this.showToday = showToday;
        inflater = LayoutInflater.from(context);
        this.currentUserId = currentUserId;
        this.selectMode = selectMode;
    }

    /**
     * When isRefresh is true the new goods are appended to the current list; otherwise the list is
     * emptied first. In both cases every row is then rebound. goods must be non-null, because
     * addAll is called on it directly.
     */
    public void setGoods(List<SearchGoodsInfo> goods, boolean isRefresh) {
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        if (!isRefresh) {
            goodsList.clear();
        }

        goodsList.addAll(goods);
        notifyDataSetChanged();
    }

    public void setClickListener(OnObjectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only the first item is changed, because the header row reads its big image from goodsList
     * index 0. With an empty or unset list it only triggers a rebind.
     */
    public void updateHeadImage(String url) {
        if (goodsList != null && goodsList.size() > 0) {
            goodsList.get(0).imageUrl = url;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Returns a null holder for any other view type; getItemViewType only ever produces 0, 1
        // or 2.
        switch (viewType) {
            case 0:
                holder = new HeadViewHolder(inflater.inflate(R.layout.item_my_business_circle_head, parent, false));
                break;
            case 1:
                holder = new TodayViewHolder(inflater.inflate(R.layout.item_my_business_circle_today, parent, false));
                break;
            case 2:
                holder = new DistributorViewHolder(inflater.inflate(R.layout.item_distributoer_business, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null != holder) {
            if (holder instanceof HeadViewHolder) {
                SearchGoodsInfo head = goodsList.get(position);
                final HeadViewHolder headHolder = (HeadViewHolder) holder;
                String name = head.name;
                String headImage = head.headImg;
                // If the item has no number, the header falls back to currentUserId so the NIM
                // lookup still has an account.
                String login = head.number;
                if (TextUtils.isEmpty(login)) {
                    login = currentUserId;
                }
                String remark = null;
                // Cached NIM user info takes precedence: a non-empty nickname or avatar replaces
                // the item's own value, and the remark line shows the signature. The remark stays
                // null when the provider has no entry.
                NimUserInfo user = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(login);
                if (null != user) {
                    if (!TextUtils.isEmpty(user.getName())) {
                        name = user.getName();
                    }
                    if (!TextUtils.isEmpty(user.getAvatar())) {
                        headImage = user.getAvatar();
                    }
                    remark = user.getSignature();
                }
                headHolder.nameView.setText(name);
                AvatarUtil.loadBuddyAvatarUrl(context, headImage, headHolder.smallHeadImage);
                headHolder.remarkView.setText(remark);
                String url = head.imageUrl;
                if (null != url && !"".equals(url)) {
                    ImageLoader.getInstance().loadImage(head.imageUrl, headHolder.headImage);
                } else {
                    headHolder.headImage.setImageResource(R.drawable.user_head_bg);
                }
                headHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap is forwarded only on the page that shows the publish entry and
                        // outside select mode. clickListener must have been set by then.
                        if (showToday && !selectMode) {
                            clickListener.onClick(R.id.big_head_iv, headHolder.headImage);
                        }
                    }
                });

            } else if (holder instanceof TodayViewHolder) {
                // The goods item at this index is not displayed; its slot is taken by the publish
                // entry, which opens PublishActivity.
                TodayViewHolder today = (TodayViewHolder) holder;
                today.todayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, PublishActivity.class));
                    }
                });
            } else if (holder instanceof DistributorViewHolder) {
                final DistributorViewHolder distributorHolder = (DistributorViewHolder) holder;
                final SearchGoodsInfo goods = goodsList.get(position);
                if (null != goods) {
                    Calendar calendar = Calendar.getInstance();
                    // createTime is parsed as epoch milliseconds in the device time zone.
                    // Calendar.MONTH counts from 0, hence the +1: a post on 7 March shows "7" and
                    // "3月".
                    calendar.setTimeInMillis(Long.valueOf(goods.createTime));
                    String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
                    String month = (calendar.get(Calendar.MONTH) + 1) + "";

                    distributorHolder.dateView.setText(day);
                    distributorHolder.monthView.setText(month + "月");
                    distributorHolder.contentView.setText(goods.content);
                    String baseurl = goods.baseurl;
                    if (null == baseurl) {
                        baseurl = "";
                    }
                    // Without a video, the first comma-separated entry of imageUrl is shown with
                    // baseurl in front, so "a.jpg,b.jpg" with baseurl "img/" loads "img/a.jpg". An
                    // empty imageUrl splits to a single empty string, leaving url null and
                    // clearing the recycled bitmap.
                    if (TextUtils.isEmpty(goods.video)) {
                        distributorHolder.picView.setVisibility(View.VISIBLE);
                        distributorHolder.videoLayout.setVisibility(View.GONE);
                        String url = null;
                        String[] urls = goods.imageUrl.split(",");
                        if (null != urls && urls.length > 0 && !TextUtils.isEmpty(urls[0])) {
                            url = baseurl + urls[0];
                        }
                        if (TextUtils.isEmpty(url)) {
                            distributorHolder.picView.setImageBitmap(null);
                        } else {
                            ImageLoader.getInstance().loadImage(url, distributorHolder.picView);
                        }
                    } else {
                        distributorHolder.picView.setVisibility(View.GONE);
                        distributorHolder.videoLayout.setVisibility(View.VISIBLE);
                        // With a video, the picture view is hidden and baseurl plus the video path
                        // is handed to the loader for the thumbnail view.
                        ImageLoader.getInstance().loadImage(baseurl + goods.video, distributorHolder.videoView);
                    }
                    // In select mode a row tap toggles selection. Unchecking touches only this
                    // row's box, while checking rebinds all rows so that any previously checked
                    // box is cleared through the comparison below. Outside select mode the tap is
                    // forwarded with the item_ll id and the post.
                    View.OnClickListener itemClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectMode) {
                                if (distributorHolder.selectBox.isChecked()) {
                                    selectedGoods = null;
                                    distributorHolder.selectBox.setChecked(false);
                                } else {
                                    selectedGoods = goods;
                                    notifyDataSetChanged();
                                }
                            } else {
                                clickListener.onClick(R.id.item_ll, goods);
                            }
                        }
                    };
                    distributorHolder.itemLayout.setOnClickListener(itemClick);
                    // By the time onClick runs, the CheckBox has already toggled itself, so
                    // isChecked() reports the new state rather than the old one.
                    distributorHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectMode) {
                                if (distributorHolder.selectBox.isChecked()) {
                                    selectedGoods = goods;
                                    notifyDataSetChanged();
                                } else {
                                    selectedGoods = null;
                                }
                            }
                        }
                    });
                    // Outside select mode the box's visibility and checked state are left as the
                    // layout and any earlier bind set them.
                    if (selectMode) {
                        distributorHolder.selectBox.setVisibility(View.VISIBLE);
                        if (goods == selectedGoods || (null != selectedGoods && TextUtils.equals(goods.id, selectedGoods.id))) {
                            distributorHolder.selectBox.setChecked(true);
                        } else {
                            distributorHolder.selectBox.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Position 0 is the header, and position 1 is the publish entry only when showToday is on and
     * selectMode is off. Otherwise case 1 falls through to default. For example, with showToday
     * on, positions 0, 1 and 2 give head, today and distributor; in select mode they give head,
     * distributor and distributor.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_HEAD;
        TypeL:
        switch (position) {
            case 0:
                type = TYPE_HEAD;
                break;
            case 1:
                if (showToday && !selectMode) {
                    type = TYPE_TODAY;
                    break TypeL;
                }
            default:
                type = TYPE_DISTRIBUTOR;
                break;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        // Counts every list entry, including the header at index 0 and the index-1 slot.
        return null == goodsList ? 0 : goodsList.size();
    }

    /**
     * Returns null when nothing is selected or select mode was never used.
     */
    public SearchGoodsInfo getSelectedGoods() {
        return selectedGoods;
    }

    class TodayViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout todayLayout;

        public TodayViewHolder(View itemView) {
            super(itemView);
            todayLayout = (RelativeLayout) itemView.findViewById(R.id.today_rl);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView smallHeadImage;
        private TextView nameView;
        private TextView remarkView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.big_head_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            remarkView = (TextView) itemView.findViewById(R.id.remark_tv);
            smallHeadImage = (ImageView) itemView.findViewById(R.id.small_head_iv);
        }
    }

    class DistributorViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private FrameLayout videoLayout;
        private ImageView picView;
        private ImageView videoView;
        private TextView dateView;
        private TextView monthView;
        private TextView contentView;
        private CheckBox selectBox;

        public DistributorViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_ll);
            picView = (ImageView) itemView.findViewById(R.id.pic_iv);
            dateView = (TextView) itemView.findViewById(R.id.date_tv);
            monthView = (TextView) itemView.findViewById(R.id.month_tv);
            contentView = (TextView) itemView.findViewById((R.id.content_tv));
            selectBox = (CheckBox) itemView.findViewById(R.id.select_cb);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.video_fl);
            videoView = (ImageView) itemView.findViewById(R.id.video_iv);
        }
    }

}

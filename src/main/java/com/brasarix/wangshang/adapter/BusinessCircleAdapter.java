/*
 * Binds a feed of business-circle posts to RecyclerView rows, showing author, badges, counters,
 * images, an optional video and a price, and wiring each row's action buttons. setItems fills the
 * backing list that onBindViewHolder reads, and the click handlers open dialogs, screens or chat
 * sessions and report the action through recordAction. recordAction sends an "updatecount" request
 * and keeps the post id and action code in two fields, which applyPendingAction later reads to
 * bump the matching local counter. The follow button likewise stores fansUserId for
 * toggleFansForUser. Only one pending action and one follow target are held, so a second tap
 * before the apply call overwrites the first.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.BusscircleListBean;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.util.CallSmsUtil;
import com.brasarix.wangshang.util.DateUtils;
import com.brasarix.wangshang.util.DecimalUtils;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.StringUtils2;
import com.brasarix.wangshang.util.UserDisplayUtil;
import com.brasarix.wangshang.ui.adapter.MoreImageAdapter;
import com.brasarix.wangshang.ui.dialog.ShareSelectDialog;
import com.brasarix.wangshang.ui.dialog.TipsDialog;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.brasarix.wangshang.ui.module.share.WeChatShareHelper;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nim.wangshang.chat.session.SessionHelper;
import com.netease.nim.wangshang.main.helper.MessageHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessCircleAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BusscircleListBean> items = new ArrayList<>();
    private UserPresenter apiClient;
    /**
     * Id of the post most recently passed to recordAction; applyPendingAction matches rows against
     * it.
     */
    private long pendingCircleId;
    /**
     * Action code from the last recordAction: 1 share, 2 call, 3 message, 4 praise, 5 video or
     * image view, 6 distribution.
     */
    private int pendingAction;
    /**
     * Creator id from the last follow tap; toggleFansForUser flips the follow flag on every row by
     * this creator.
     */
    private long fansUserId;
    /**
     * Handed unchanged to each CallSmsUtil.callPhone call made from a row.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions phoneActionHost;
    /**
     * Replaced by a new dialog each time showNotFriendDialog runs.
     */
    private TipsDialog confirmDialog;
    /**
     * Copied into SharedState.lastSearchKeyword when a post is shared as a link.
     */
    private String keyword;

    public BusinessCircleAdapter(Context context, UserPresenter apiClient, com.tbruyelle.rxpermissions2.RxPermissions phoneActionHost) {
        this.context = context;
        this.apiClient = apiClient;
        this.phoneActionHost = phoneActionHost;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list returns early, leaving rows and display unchanged. A false isLoadMore clears
     * first, so 10 rows plus a load-more page of 10 gives 20, while a refresh of 10 gives 10.
     */
    public void setItems(boolean isLoadMore, List<BusscircleListBean> items) {
        if (items == null) {
            return;
        }
        if (!isLoadMore) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every row uses the same layout, so the view type argument is not read.
        return new BusinessCircleViewHolder(inflater.inflate(R.layout.item_business_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h != null) {
            BusinessCircleViewHolder holder = (BusinessCircleViewHolder) h;
            // The final item is captured by the click listeners below, which are set again on each
            // bind so a recycled row acts on the post it now shows.
            final BusscircleListBean item = items.get(position);
            // 加载头像
            if (TextUtils.isEmpty(item.number)) {
                ImageLoader.getInstance().loadImage(item.baseurl + item.headImg, holder.avatarImage);
                if (!TextUtils.isEmpty(item.name)) {
                    holder.nameText.setText("" + item.name);
                } else {
                    holder.nameText.setText("");
                }
            } else {
                UserDisplayUtil.showUserNameAndAvatar(context, item.number, holder.nameText, holder.avatarImage, item.name, item.baseurl + item.headImg);
            }
            // 显示标签
            if ("2".equalsIgnoreCase(item.isGold)) {
                holder.labelImage.setImageResource(R.mipmap.ic_dian);
            } else {
                holder.labelImage.setImageResource(R.mipmap.ic_not_dian);
            }
            // The wallet tag shows only when iswallet is "1".
            if ("1".equalsIgnoreCase(item.iswallet)) {
                holder.walletText.setVisibility(View.VISIBLE);
            } else {
                holder.walletText.setVisibility(View.GONE);
            }
            holder.contentText.setText("" + item.content);
            holder.shareText.setText("" + item.shareCount);
            holder.distributionText.setText("" + item.distributioncount);
            holder.callText.setText("" + item.callCount);
            holder.messageText.setText("" + item.messageCount);
            holder.praiseText.setText("" + item.praiseCount);
            holder.browseText.setText("" + item.browseCount);
            holder.timeText.setText("" + DateUtils.formatTimeAgo(item.createTime));
            holder.addressText.setText(item.locaddress);
            // 图片
            final String[] images = TextUtils.isEmpty(item.imageUrl) ? new String[0] : item.imageUrl.split(",");
            if (images != null && images.length > 0) {
                holder.imageAdapter.setImagesWithPrefix(item.baseurl, new ArrayList<>(Arrays.asList(images)));
                holder.imageRecycler.setVisibility(View.VISIBLE);
            } else {
                holder.imageRecycler.setVisibility(View.GONE);
            }
            // 分享
            holder.shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareSelectDialog(context, new OnObjectClickListener() {
                        @Override
                        public void onClick(int id, Object data) {
                            // The link option stores the whole post in SharedState before opening
                            // the share list with the account number, the content, a post link
                            // built from the id, the first image URL and the video path joined to
                            // baseurl.
                            if (id == R.id.link_tv) {
                                SharedState.busscircleListBean = item;
                                NavigationHelper.openShareList(context, item.number, null, item.content,
                                        "http://www.shop.example/api-busscircle/Busscircle/findbyscircle?id=" + item.id,
                                        getFirstImageUrl(item),
                                        StringUtils2.concatIfNotEmpty(item.baseurl, item.video));
                                SharedState.lastSearchKeyword = keyword;
                            } else if (id == R.id.weixin_tv) {
                                // WeChat sharing needs a BaseActivity; any other context does
                                // nothing and records no share.
                                if (context instanceof BaseActivity) {
                                    new WeChatShareHelper((BaseActivity) context,
                                            item.id + "", item.baseurl, images)
                                            .shareToWeChat();
                                    recordAction(item.id, 1);
                                }
                            } else if (id == R.id.friend_circle_tv) {
                                if (context instanceof BaseActivity) {
                                    new WeChatShareHelper((BaseActivity) context,
                                            item.id + "", item.baseurl, images)
                                            .shareToTimeline("");
                                    // Timeline sharing records the same action code 1 as a chat
                                    // share.
                                    recordAction(item.id, 1);
                                }
                            }
                        }
                    }).show();
                }
            });
            // 分销
            Drawable drawable;
            // Only isdistribution 1 gets the active icon and a click handler; other values clear
            // the listener so a recycled row does not keep the previous post's handler.
            if (item.isdistribution == 1) {
                drawable = context.getResources().getDrawable(R.mipmap.ic_fenxiao_normal);
                holder.distributionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordAction(item.id, 6);
                        // The post's fields travel to PublishActivity in one Bundle under the
                        // "data" extra, with numeric ids turned into strings.
                        Bundle data = new Bundle();
                        data.putString("content", item.content);
                        data.putString("baseUrl", item.baseurl);
                        data.putStringArrayList("images", new ArrayList<String>(Arrays.asList(images)));
                        data.putString("label", item.label);
                        data.putString("productNumber", item.productNumber);
                        data.putString("classifyid", item.classifyid + "");
                        data.putString("circleid", item.id + "");
                        data.putString("video", item.video);
                        data.putString("price", item.price);
                        context.startActivity(new Intent(context, PublishActivity.class).putExtra("data", data));
                    }
                });
            } else {
                holder.distributionText.setOnClickListener(null);
                drawable = context.getResources().getDrawable(R.mipmap.ic_fenxiao);
            }
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // intrinsic size first; without this the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.distributionText.setCompoundDrawables(drawable, null, null, null);
            // 格式化价格
            String price = DecimalUtils.trimTrailingZeros(item.price);
            if (TextUtils.isEmpty(price) || price.equals("0")) {
                holder.priceText.setText("");
            } else {
                holder.priceText.setText("\u00A5" + price);
            }
            // 电话
            holder.callText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordAction(item.id, 2);
                    // Friendship is checked through the NIM FriendService using the poster's
                    // account number.
                    boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(item.number);
                    if (isMyFriend) {
                        CallSmsUtil.callPhone(context, phoneActionHost, item.phoneNumber);
                    } else {
                        if ("2".equalsIgnoreCase(item.isGold)) {
                            CallSmsUtil.callPhone(context, phoneActionHost, item.phoneNumber);
                        } else if (!TextUtils.isEmpty(item.headImg)) {
                            if (UserSession.getMemberLevel() == 2) {
                                CallSmsUtil.callPhone(context, phoneActionHost, item.phoneNumber);
                            } else {
                                showNotFriendDialog(item.number);
                            }
                        } else {
                            if (UserSession.getMemberLevel() == 2) {
                                CallSmsUtil.callPhone(context, phoneActionHost, item.phoneNumber);
                            } else {
                                showNotFriendDialog(item.number);
                            }
                        }
                    }
                }
            });
            // 消息
            holder.messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordAction(item.id, 3);
                    final boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(item.number);
                    if (isMyFriend) {
                        SessionHelper.startP2PSession(context, item.number);
                        // 发送商机消息
                        MessageHelper.sendBusinessMessage(item);
                    } else {
                        if ("2".equalsIgnoreCase(item.isGold)) {
                            UserProfileActivity.start(context, item.number);
                        } else {
                            if (!TextUtils.isEmpty(item.headImg)) {
                                if (UserSession.getMemberLevel() == 2) {
                                    UserProfileActivity.start(context, item.number);
                                } else {
                                    UserProfileActivity.start(context, item.number);
                                }
                            } else {
                                if (UserSession.getMemberLevel() == 2) {
                                    showNotFriendDialog(item.number);
                                } else {
                                    showNotFriendDialog(item.number);
                                }
                            }
                        }
                    }
                }
            });
            // 赞
            holder.praiseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordAction(item.id, 4);
                }
            });
            // 头像
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileActivity.start(context, item.number);
                }
            });
            // 姓名
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileActivity.start(context, item.number);
                }
            });
            // 关注
            holder.followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fansUserId = item.createUserid;
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", item.createUserid + "");
                    params.put("fansId", UserSession.getUserId() + "");
                    params.put("type", "1");
                    apiClient.submitAccountForm("userFansSave", params);
                }
            });
            // Without a video the frame is hidden and up to 9 images are allowed; with one, 6
            // images are allowed and the thumbnail is loaded from the video URL, falling back to a
            // default icon.
            if (TextUtils.isEmpty(item.video)) {
                holder.videoLayout.setVisibility(View.GONE);
                holder.imageAdapter.setMaxCount(9);
            } else {
                final String videoUrl;
                String baseUrl = item.baseurl;
                // A null baseurl would otherwise be concatenated as text, so the bare video path
                // is used instead.
                if (baseUrl == null) {
                    videoUrl = item.video;
                } else {
                    videoUrl = baseUrl + item.video;
                }
                holder.videoLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImageWithErrorRes(videoUrl, holder.videoImage, R.mipmap.icon_video_default);
                holder.videoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationHelper.openPlayVideo(context, videoUrl);
                        recordAction(item.id, 5);
                    }
                });
                holder.imageAdapter.setMaxCount(6);
            }
            // 图片点击
            holder.imageAdapter.setItemClickListener(new OnObjectClickListener() {
                @Override
                public void onClick(int id, Object data) {
                    recordAction(item.id, 5);
                }
            });
        }
    }

    public static String unescapeUnicode(String str) {
        Matcher matcher = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))").matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    /**
     * Sends the post id and action code through fetchAccountDetail as "updatecount" and stores
     * both for applyPendingAction; no counter changes here.
     */
    public void recordAction(long id, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("type", type + "");
        apiClient.fetchAccountDetail("updatecount", params);
        pendingCircleId = id;
        pendingAction = type;
    }

    /**
     * Walks all rows and, for each one whose id matches, increments the counter picked by the
     * stored code and refreshes that row with the item as payload. For example, code 2 on post 7
     * raises that row's callCount by one; a code outside 1 to 6 refreshes the row without changing
     * it.
     */
    public void applyPendingAction() {
        for (int i = 0; i < items.size(); i++) {
            BusscircleListBean item = items.get(i);
            if (item.id == pendingCircleId) {
                switch (pendingAction) {
                    case 1:
                        item.shareCount++;
                        break;
                    case 2:
                        item.callCount++;
                        break;
                    case 3:
                        item.messageCount++;
                        break;
                    case 4:
                        item.praiseCount++;
                        break;
                    case 5:
                        item.browseCount++;
                        break;
                    case 6:
                        item.distributioncount++;
                        break;
                }
                notifyItemChanged(i, item);
            }
        }
    }

    /**
     * A creator may have several posts, so every row they created is flipped: isfans 0 becomes 1
     * and any other value becomes 0, each followed by a row refresh.
     */
    public void toggleFansForUser() {
        for (int i = 0; i < items.size(); i++) {
            BusscircleListBean item = items.get(i);
            if (item.createUserid == fansUserId) {
                if (item.isfans == 0) {
                    item.isfans = 1;
                } else {
                    item.isfans = 0;
                }
                notifyItemChanged(i, item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the first comma-separated entry, prefixed with baseurl when it is not null, so base
     * "B/" and "a.jpg,b.jpg" give "B/a.jpg". A null item or an empty imageUrl gives null.
     */
    private String getFirstImageUrl(BusscircleListBean item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.imageUrl)) {
                String[] images = item.imageUrl.split(",");
                if (images != null && images.length > 0) {
                    String url = images[0];
                    if (item.baseurl != null) {
                        url = item.baseurl + images[0];
                    }
                    return url;
                }
            }
        }
        return null;
    }

    /**
     * Looks up all row views once and builds a three-column image grid with margin_4 spacing; the
     * grid adapter starts at 9 images and onBindViewHolder resets the limit on each bind.
     */
    class BusinessCircleViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private ImageView avatarImage;
        private TextView nameText;
        private ImageView labelImage;
        private TextView contentText;
        private TextView shareText;
        private TextView distributionText;
        private TextView callText;
        private TextView messageText;
        private TextView praiseText;
        private TextView browseText;
        private TextView addressText;
        private TextView walletText;
        private TextView followText;
        private RecyclerView imageRecycler;
        private MoreImageAdapter imageAdapter;
        private TextView priceText;
        private ImageView videoImage;
        private FrameLayout videoLayout;

        public BusinessCircleViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time_tv);
            avatarImage = itemView.findViewById(R.id.item_found_avatar_iv);
            nameText = itemView.findViewById(R.id.item_found_name_tv);
            labelImage = itemView.findViewById(R.id.item_found_label_tv);
            contentText = itemView.findViewById(R.id.item_found_content_tv);
            shareText = itemView.findViewById(R.id.item_found_share_tv);
            distributionText = itemView.findViewById(R.id.item_fenxiao_tv);
            callText = itemView.findViewById(R.id.item_found_tel_tv);
            messageText = itemView.findViewById(R.id.item_found_edit_show_tv);
            praiseText = itemView.findViewById(R.id.item_found_thumbs_up_tv);
            browseText = itemView.findViewById(R.id.item_found_see_tv);
            addressText = itemView.findViewById(R.id.address_tv);
            walletText = itemView.findViewById(R.id.wallet_tv);
            followText = itemView.findViewById(R.id.guanzhu_tv);
            imageRecycler = itemView.findViewById(R.id.item_found_img_recycler);
            imageAdapter = new MoreImageAdapter(context, 9);
            imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            imageRecycler.addItemDecoration(new GridSpacingDecoration(3,
                    context.getResources().getDimensionPixelOffset(R.dimen.margin_4), true));
            imageRecycler.setAdapter(imageAdapter);
            priceText = itemView.findViewById(R.id.price_tv);
            videoImage = itemView.findViewById(R.id.video_iv);
            videoLayout = itemView.findViewById(R.id.video_fl);
        }
    }

    /**
     * Confirming the dialog sends the account number through apiClient.fetchBrief to a fixed
     * server endpoint, skipped when the number is empty or no apiClient is set.
     */
    private void showNotFriendDialog(final String number) {
        confirmDialog = new TipsDialog(context, "他(她)还不是您的好友，\n发个信息邀请加您为好友！",
                "确定");
        confirmDialog.setOnKnowListener(new OnObjectClickListener() {
            @Override
            public void onClick(int id, Object data) {
                if (!TextUtils.isEmpty(number) && apiClient != null) {
                    apiClient.fetchBrief("https://www.shop.example/api-user/api/nomembersmsSend", number);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * An empty number shows nothing. The note is capped at 32 characters, and Send closes the
     * dialog and passes the text as a verification request, not a direct add.
     */
    private void showAddFriendDialog(final String number) {
        if (!TextUtils.isEmpty(number)) {
            final EasyEditDialog requestDialog = new EasyEditDialog(context);
            requestDialog.setEditTextMaxLength(32);
            requestDialog.setTitle("您需要发送验证申请，等对方通过");

            requestDialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDialog.dismiss();
                }
            });

            requestDialog.addPositiveButtonListener(R.string.send, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDialog.dismiss();
                    String msg = requestDialog.getEditMessage();
                    sendFriendRequest(msg, false, number);
                }
            });

            requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            requestDialog.show();
        }
    }

    /**
     * With no network it shows a toast and sends nothing. Otherwise a progress dialog stays up
     * until the success, failure or exception callback closes it; direct chooses DIRECT_ADD over
     * VERIFY_REQUEST, which also picks the success message.
     */
    private void sendFriendRequest(String content, boolean direct, final String account) {
        if (!NetworkUtil.isNetAvailable(context)) {
            Toast.makeText(context, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        final VerifyType type = direct ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        DialogMaker.showProgressDialog(context, "", true);
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, type, content)).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                if (VerifyType.DIRECT_ADD == type) {
                    Toast.makeText(context, "添加好友成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                // Failure code 408 is reported as no network; any other code is shown raw.
                if (code == 408) {
                    Toast.makeText(context, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Only stored until the next link share copies it into SharedState.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

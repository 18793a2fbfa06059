/*
 * Shows business-circle posts in a RecyclerView, with text, images, location, time and six
 * counters, and wires each row's share, distribute, call, message, like and view taps. Each tap
 * first calls recordUpdateCount, which sends the post id and a type code from 1 to 6 through the
 * UserPresenter and remembers that pair. refreshCounts later raises the matching counter locally,
 * so it is meant to run after such a report. Calls and chats go ahead directly for friends in the
 * friend service. For other users the result depends on the post's gold flag and the user's member
 * level, with an invite dialog as the fallback.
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
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.BusscircleListBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.adapter.MoreImageAdapter;
import com.brasarix.wangshang.ui.dialog.ShareSelectDialog;
import com.brasarix.wangshang.ui.dialog.TipsDialog;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.brasarix.wangshang.ui.module.share.WeChatShareHelper;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.util.CallSmsUtil;
import com.brasarix.wangshang.util.DateUtils;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.StringUtils2;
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

public class BusscircleAdapter extends RecyclerView.Adapter {

  private List<BusscircleListBean> items = new ArrayList<>();
  private Context context;
  private LayoutInflater inflater;
  /**
   * Receives the counter reports and the invite requests. showAddFriendDialog also checks it for
   * null.
   */
  private UserPresenter apiClient;
  /**
   * Passed on to CallSmsUtil.callPhone for each call.
   */
  private com.tbruyelle.rxpermissions2.RxPermissions permissions;
  /**
   * Holds the id and type code of the last recordUpdateCount call. refreshCounts reads both
   * fields.
   */
  private long updatedId;
  private int updatedType;
  /**
   * A new dialog replaces this one on each showAddFriendDialog call.
   */
  private TipsDialog confirmDialog;

  public BusscircleAdapter(Context context, UserPresenter apiClient, com.tbruyelle.rxpermissions2.RxPermissions permissions) {
    this.context = context;
    this.apiClient = apiClient;
    this.permissions = permissions;
    inflater = LayoutInflater.from(context);
  }

  /**
   * A null list leaves the rows unchanged, even when more is false. Otherwise more false replaces
   * the rows, more true appends to them, and the whole list is redrawn.
   */
  public void updateItems(boolean more, List<BusscircleListBean> list) {
    if (null != list) {
      if (!more) {
        items.clear();
      }
      items.addAll(list);
      notifyDataSetChanged();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BusscircleViewHolder(
        inflater.inflate(R.layout.item_article_fans, parent, false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
    if (null != h) {
      BusscircleViewHolder holder = (BusscircleViewHolder) h;
      final BusscircleListBean bean = items.get(position);

      holder.numberView.setText("商品编号："+bean.productNumber);
      holder.labelView.setText("商品标签："+bean.label);

      // The wallet badge shows only when iswallet equals "1", ignoring case. Any other value, null
      // included, hides it, which also resets recycled rows.
      if("1".equalsIgnoreCase(bean.iswallet)){
        holder.walletView.setVisibility(View.VISIBLE);
      } else {
        holder.walletView.setVisibility(View.GONE);
      }

      holder.contentView.setText(bean.content + "");
      // Appending "" turns each count into a String before setText.
      holder.shareView.setText(bean.shareCount + "");
      holder.fenxiaoView.setText(bean.distributioncount + "");
      holder.telView.setText(bean.callCount + "");
      holder.editShowView.setText(bean.messageCount + "");
      holder.thumbsUpView.setText(bean.praiseCount + "");
      holder.seeView.setText(bean.browseCount + "");
      holder.timeView.setText("" + DateUtils.formatTimeAgo(bean.createTime));
      holder.addressView.setText(bean.locaddress);

      // A null or empty imageUrl gives no images. The split array is final so the share and
      // distribution handlers below reuse this item's image list.
      final String images[] = TextUtils.isEmpty(bean.imageUrl) ? new String[0] : bean.imageUrl.split(",");
      // An imageUrl of "a.jpg,b.jpg" gives two entries, which go to the row's own image adapter
      // with baseurl as the prefix. When there are no images the grid is hidden, so a recycled row
      // loses its old pictures.
      if (null != images && images.length > 0) {
        holder.imageAdapter.setImagesWithPrefix(bean.baseurl, new ArrayList<>(Arrays.asList(images)));
        holder.imageRecycler.setVisibility(View.VISIBLE);
      } else {
        holder.imageRecycler.setVisibility(View.GONE);
      }

      // Type 1 is reported as soon as the share view is tapped, before the dialog opens, so
      // closing the dialog without a choice still counts.
      holder.shareView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          recordUpdateCount(bean.id, 1);

          ShareSelectDialog shareSelectDialog = new ShareSelectDialog(context, new OnObjectClickListener() {
            @Override public void onClick(int id, Object object) {
              if (id == R.id.link_tv) {
                // Stores the post in SharedState and then opens the share list. It passes the
                // post's number and content, a link built from its id, the first image URL from
                // getShareImageUrl, and the video joined to baseurl when the video is not empty.
                SharedState.busscircleListBean = bean;
                NavigationHelper.openShareList(context, bean.number, null, bean.content,
                        "http://www.shop.example/api-busscircle/Busscircle/findbyscircle?id=" + bean.id, getShareImageUrl(bean),
                        StringUtils2.concatIfNotEmpty(bean.baseurl, bean.video));
              } else if (id == R.id.weixin_tv) {
                // Both chat-app options need the context to be a BaseActivity. With any other
                // context, choosing them does nothing.
                if (context instanceof BaseActivity) {
                  new WeChatShareHelper((BaseActivity) context, "" + bean.id, bean.baseurl,
                      images).shareToWeChat();
                }
              } else if (id == R.id.friend_circle_tv) {
                if (context instanceof BaseActivity) {
                  new WeChatShareHelper((BaseActivity) context, "" + bean.id, bean.baseurl,
                      images)
                      .shareToTimeline("");
                }
              }
            }
          });
          shareSelectDialog.show();
        }
      });

      Drawable drawable;
      // Only posts whose isdistribution is 1 get the active icon and a listener. A tap reports
      // type 6 and opens PublishActivity, with the post's fields in a Bundle under the "data"
      // extra.
      if (bean.isdistribution==1) {
        drawable=context.getResources().getDrawable(R.mipmap.ic_fenxiao_normal);
        holder.fenxiaoView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            recordUpdateCount(bean.id, 6);

            Bundle bundle = new Bundle();
            bundle.putString("content", bean.content);
            bundle.putString("baseUrl", bean.baseurl);
            bundle.putStringArrayList("images", new ArrayList<>(Arrays.asList(images)));
            bundle.putString("label", bean.label);
            bundle.putString("productNumber", bean.productNumber);
            bundle.putString("classifyid", bean.classifyid+"");
            bundle.putString("video", bean.video);
            bundle.putString("price", bean.price);
            context.startActivity(new Intent(context, PublishActivity.class).putExtra("data", bundle));
          }
        });
      }else{
        // Rows are recycled, so the listener left from an earlier distributable post must be
        // removed here.
        holder.fenxiaoView.setOnClickListener(null);
        drawable=context.getResources().getDrawable(R.mipmap.ic_fenxiao);
      }
      // setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
      // intrinsic size first.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      holder.fenxiaoView.setCompoundDrawables(drawable, null, null, null);

      holder.telView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          recordUpdateCount(bean.id, 2);

          // Friends are called at once. Other posters are called only when isGold is "2" or the
          // current member level is 2. The headImg check leads to the same choice in both
          // branches, so everyone else gets the invite dialog.
          if (NIMClient.getService(FriendService.class).isMyFriend(bean.number)) {
            CallSmsUtil.callPhone(context, permissions, bean.phoneNumber);
          } else {
            if("2".equalsIgnoreCase(bean.isGold)){
              CallSmsUtil.callPhone(context, permissions, bean.phoneNumber);
            } else if (!TextUtils.isEmpty(bean.headImg)){
              if (UserSession.getMemberLevel() == 2){
                CallSmsUtil.callPhone(context, permissions, bean.phoneNumber);
              } else {
                showAddFriendDialog(bean.number);
              }

            } else {
              if (UserSession.getMemberLevel() == 2){
                CallSmsUtil.callPhone(context, permissions, bean.phoneNumber);
              } else {
                showAddFriendDialog(bean.number);
              }
            }
          }
        }
      });

      holder.editShowView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          recordUpdateCount(bean.id, 3);

          // Friends get a one-to-one chat and a business message about this post. For others,
          // isGold "2" or a non-empty headImg opens their profile, whatever the member level.
          // Without either, the invite dialog shows.
          if (NIMClient.getService(FriendService.class).isMyFriend(bean.number)) {
            SessionHelper.startP2PSession(context, bean.number);
            MessageHelper.sendBusinessMessage(bean);
          } else {
            if("2".equalsIgnoreCase(bean.isGold)){
              UserProfileActivity.start(context, bean.number);
            } else if (!TextUtils.isEmpty(bean.headImg)){
              if (UserSession.getMemberLevel() == 2){
                UserProfileActivity.start(context,bean.number);
              } else {
                UserProfileActivity.start(context,bean.number);
              }

            } else {
              if (UserSession.getMemberLevel() == 2){
                showAddFriendDialog(bean.number);
              } else {
                showAddFriendDialog(bean.number);
              }
            }
          }
        }
      });

      holder.thumbsUpView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Like and view taps only report types 4 and 5. The counters change only when
          // refreshCounts runs.
          recordUpdateCount(bean.id, 4);
        }
      });

      holder.seeView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          recordUpdateCount(bean.id, 5);
        }
      });
    }
  }

  /**
   * Sends the id and type code as strings under "id" and "type" with the "updatecount" action. It
   * then keeps both values so refreshCounts knows which counter to raise.
   */
  private void recordUpdateCount(long id, int type) {
    Map<String, String> params = new HashMap<>();
    params.put("id", id + "");
    params.put("type", type + "");
    apiClient.fetchAccountDetail("updatecount", params);
    updatedId = id;
    updatedType = type;
  }

  // Increments the counter last reported through recordUpdateCount for the matching item.
  public void refreshCounts() {
    // Every item with a matching id is updated. Each call raises the counter again until a new
    // report replaces updatedId and updatedType. For example, after a call tap records (42, 2),
    // the post with id 42 goes up by one in callCount.
    for (int i = 0; i < items.size(); i++) {
      BusscircleListBean item = items.get(i);

      if (item.id == updatedId) {
        // The type codes follow the taps: 1 share, 2 call, 3 message, 4 like, 5 view, 6
        // distribute. Any other code leaves the counts unchanged but still notifies the row.
        switch (updatedType) {
          case 1:
            item.shareCount += 1;
            break;
          case 2:
            item.callCount += 1;
            break;
          case 3:
            item.messageCount += 1;
            break;
          case 4:
            item.praiseCount += 1;
            break;
          case 5:
            item.browseCount += 1;
            break;
          case 6:
            item.distributioncount += 1;
            break;
          default:
            break;
        }

        // Rebinds only this row and passes the item as the payload.
        notifyItemChanged(i, item);
      }
    }
  }

  @Override
  public int getItemCount() {
    return null == items ? 0 : items.size();
  }

  class BusscircleViewHolder extends RecyclerView.ViewHolder {

    private TextView timeView;
    private TextView numberView;
    private TextView labelView;
    private TextView contentView;
    private TextView shareView;
    private TextView fenxiaoView;
    private TextView telView;
    private TextView editShowView;
    private TextView thumbsUpView;
    private TextView seeView;
    private TextView addressView;
    private TextView walletView;
    private RecyclerView imageRecycler;
    private MoreImageAdapter imageAdapter;

    public BusscircleViewHolder(View itemView) {
      super(itemView);

      timeView = itemView.findViewById(R.id.time_tv);
      numberView = itemView.findViewById(R.id.item_number_tv);
      labelView = itemView.findViewById(R.id.item_label_tv);
      contentView = itemView.findViewById(R.id.item_found_content_tv);
      shareView = itemView.findViewById(R.id.item_found_share_tv);
      fenxiaoView = itemView.findViewById(R.id.item_fenxiao_tv);
      telView = itemView.findViewById(R.id.item_found_tel_tv);
      editShowView = itemView.findViewById(R.id.item_found_edit_show_tv);
      thumbsUpView = itemView.findViewById(R.id.item_found_thumbs_up_tv);
      seeView = itemView.findViewById(R.id.item_found_see_tv);
      addressView = itemView.findViewById(R.id.address_tv);
      walletView = itemView.findViewById(R.id.wallet_tv);
      imageRecycler = itemView.findViewById(R.id.item_found_img_recycler);

      // Each holder sets up its image grid once, with its own MoreImageAdapter in a 3-column grid
      // spaced by margin_4. After that, binding only swaps the image list.
      imageAdapter = new MoreImageAdapter(context);

      imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
      imageRecycler.addItemDecoration(new GridSpacingDecoration(3,
          context.getResources().getDimensionPixelOffset(R.dimen.margin_4), true));
      imageRecycler.setAdapter(imageAdapter);
    }
  }

  /**
   * Returns the first comma-separated image, with baseurl in front when baseurl is not null. For
   * example, baseurl "b/" and imageUrl "x.jpg,y.jpg" give "b/x.jpg". Returns null for a null bean
   * or an empty imageUrl.
   */
  private String getShareImageUrl(BusscircleListBean bean) {
    String url = null;
    if (null != bean && !TextUtils.isEmpty(bean.imageUrl)) {
      String[] images = bean.imageUrl.split(",");
      if (null != images && images.length > 0) {
        url = images[0];
        if (null != bean.baseurl) {
          url = bean.baseurl + images[0];
        }
      }
    }
    return url;
  }

  /**
   * Shows an invite tip. Confirming it passes the poster's number and a fixed endpoint to the
   * presenter's fetchBrief, but nothing is sent when the number is empty or the presenter is null.
   */
  private void showAddFriendDialog(final String number) {
    confirmDialog = new TipsDialog(context, "他(她)还不是您的好友，\n发个信息邀请加您为好友！", "确定");
    confirmDialog.setOnKnowListener(new OnObjectClickListener() {
      @Override public void onClick(int id, Object object) {
        if (!TextUtils.isEmpty(number) && apiClient != null) {
          apiClient.fetchBrief("https://www.shop.example/api-user/api/nomembersmsSend", number);
        }
      }
    });

    confirmDialog.show();
  }


  /**
   * Asks for a verification message of up to 32 characters. Send dismisses the dialog, reads the
   * text and calls addFriend with direct false. An empty number shows no dialog.
   */
  private void showVerifyDialog(final String number) {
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
          addFriend(msg, false,number);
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
   * Without a network it shows a toast and returns before any request. Otherwise a progress dialog
   * stays up until the friend service answers, and each of the three callbacks dismisses it.
   */
  private  void addFriend(String msg, boolean direct,String accid) {
    final Context ctx = this.context;
    if (!NetworkUtil.isNetAvailable(ctx)) {
      Toast.makeText(ctx, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
      return;
    }

    final VerifyType verifyType;

    // direct chooses an immediate add, otherwise a verification request is sent. The success
    // toast's wording follows the same choice.
    if (direct) {
      verifyType = VerifyType.DIRECT_ADD;
    } else {
      verifyType = VerifyType.VERIFY_REQUEST;
    }
    DialogMaker.showProgressDialog(ctx, "", true);
    NIMClient.getService(FriendService.class).addFriend(new AddFriendData(accid, verifyType, msg))
            .setCallback(new RequestCallback<Void>() {
              @Override
              public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                if (VerifyType.DIRECT_ADD == verifyType) {
                  Toast.makeText(ctx, "添加好友成功", Toast.LENGTH_SHORT).show();
                } else {
                  Toast.makeText(ctx, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                // Code 408 shows the same network message as the offline check, and other codes
                // are shown as raw numbers. An exception only closes the progress dialog.
                if (code == 408) {
                  Toast.makeText(ctx, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                  Toast.makeText(ctx, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
              }
            });
  }
}

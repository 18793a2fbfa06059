/*
 * Shows goods search results in a RecyclerView and turns each row's buttons into actions. The
 * actions are reporting a counter update through UserPresenter, dialing, opening a chat or
 * profile, inviting a non-friend by an SMS request, or opening PublishActivity prefilled for
 * distribution. The list is filled through updateGoods or clearGoods, and each row is bound in
 * onBindViewHolder, where click handlers capture that row's item and position. Call and message
 * clicks bump the local counter string and redraw the list, so the new count appears without a
 * reload. Friend status comes from the NIM FriendService and the viewer's level from UserSession.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.BusscircleListBean;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnIndexedClickListener;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.util.CallSmsUtil;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.util.JsonUtils2;
import com.brasarix.wangshang.util.StringUtils3;
import com.brasarix.wangshang.ui.dialog.TipsDialog;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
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
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGoodsAdapter extends RecyclerView.Adapter {
	/**
	 * Null until the first updateGoods or clearGoods; getItemCount reports 0 until then.
	 */
	private List<SearchGoodsInfo> searchGoodsList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Receives image and call clicks with the view id, position and item; it is invoked without a
	 * null check, so it must be set before those buttons can be tapped.
	 */
	private OnIndexedClickListener clickListener;
	private UserPresenter apiClient;

	/**
	 * With loadmore true the page is appended, otherwise it replaces the list: 10 shown items plus
	 * a 10-item page give 20 with loadmore, 10 without. goodsList must not be null because addAll
	 * reads it.
	 */
	public void updateGoods(List<SearchGoodsInfo> goodsList, boolean loadmore) {
		if (searchGoodsList == null) searchGoodsList = new ArrayList<>();
		if (!loadmore) searchGoodsList.clear();
		searchGoodsList.addAll(goodsList);
		notifyDataSetChanged();
	}

	public void clearGoods() {
		if (searchGoodsList == null) searchGoodsList = new ArrayList<>();
		searchGoodsList.clear();
		notifyDataSetChanged();
	}

	/**
	 * actionCallback is the RxPermissions instance handed to CallSmsUtil.callPhone when dialing.
	 */
	public SearchGoodsAdapter(Context context, UserPresenter apiClient, RxPermissions actionCallback) {
		this.context = context;
		this.apiClient = apiClient;
		inflater = LayoutInflater.from(context);
		this.actionCallback = actionCallback;
	}

	public void setOnItemClickListener(OnIndexedClickListener listener) {
		clickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		SearchGoodsViewHolder viewHolder = new SearchGoodsViewHolder(inflater.inflate(R.layout.item_search_goods_result, parent, false));
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder == null) return;
		SearchGoodsViewHolder viewHolder = (SearchGoodsViewHolder) holder;
		// The click handlers below capture this item, so each handler acts on the item bound at
		// this position.
		SearchGoodsInfo item = searchGoodsList.get(position);
		if (item == null) return;
		// Only the first comma-separated image name is shown, prefixed with baseurl: "a.jpg,b.jpg"
		// loads baseurl + "a.jpg".
		String[] imgUrl = (item.imageUrl).split(",");

		if (imgUrl != null && imgUrl.length > 0)
			ImageLoader.getInstance().loadImage(item.baseurl + imgUrl[0], viewHolder.picImage);
		viewHolder.nameText.setText(item.name);
		viewHolder.descText.setText(item.content);
		viewHolder.callText.setText(item.callCount);
		viewHolder.commendText.setText(item.messageCount);
		viewHolder.fenxiaoText.setText(item.distributioncount);
		viewHolder.picImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickListener.onClick(R.id.pic_iv, position, item);
			}
		});
		viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the name opens the profile keyed by item.number and passes the content
				// text along.
				UserProfileActivity.start(context, item.number, item.content);
			}
		});
		viewHolder.callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type code 2 is reported before any dialing decision, so it is sent even when
				// only the invite dialog appears.
				updateCount(item.id, 2);
				// Dials when the owner is already a friend, when isGold equals "2" (case ignored),
				// or when the viewer's member level is 2. In every other case the invite dialog is
				// shown instead, whether or not headImg is set.
				if (NIMClient.getService(FriendService.class).isMyFriend(item.number)) {
					CallSmsUtil.callPhone(context, actionCallback, item.phoneNumber);
				}else {
					if ("2".equalsIgnoreCase(item.isGold)) {
						CallSmsUtil.callPhone(context, actionCallback, item.phoneNumber);
					}else {
						if (!TextUtils.isEmpty(item.headImg)) {
							if (UserSession.getMemberLevel() == 2){
								CallSmsUtil.callPhone(context, actionCallback, item.phoneNumber);
							}else {
								showInviteDialog(item.number);
							}
						}else {
							if (UserSession.getMemberLevel() == 2){
								CallSmsUtil.callPhone(context, actionCallback, item.phoneNumber);
							}else {
								showInviteDialog(item.number);
							}
						}
					}
				}
				clickListener.onClick(R.id.call_ll, position, item);
				// callCount is a decimal string, so "4" becomes "5". The whole list is redrawn so
				// the bound text picks up the new value.
				int callCount = Integer.valueOf(searchGoodsList.get(position).callCount);
				searchGoodsList.get(position).callCount = (callCount + 1) + "";
				SearchGoodsAdapter.this.notifyDataSetChanged();
			}
		});
		viewHolder.commendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type code 3 is reported for the message button.
				updateCount(item.id, 3);
				boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(item.number);
                // Profiles open by phone number when one is present and fall back to item.number;
                // friend checks and chat sessions always use item.number.
                String memberId;
                if (StringUtils3.isNotEmpty(item.phoneNumber)) {
                    memberId = item.phoneNumber;
                } else {
                    memberId = item.number;
                }
				// Friends get a P2P chat plus a business message built from the item by a JSON
				// round trip into BusscircleListBean. Non-friends see the profile when isGold is
				// "2" or headImg is set, at either member level. With no headImg they get the
				// invite dialog.
				if (isMyFriend) {
					SessionHelper.startP2PSession(context, item.number);
					MessageHelper.sendBusinessMessage((BusscircleListBean) JsonUtils2.fromJson2(JsonUtils2.toJson2(item), BusscircleListBean.class));
				}else {
					if ("2".equalsIgnoreCase(item.isGold)) {
                        UserProfileActivity.start(context, memberId);
					}else {
						if (!TextUtils.isEmpty(item.headImg)) {
							if (UserSession.getMemberLevel() == 2){
                                UserProfileActivity.start(context, memberId);
							}else {
                                UserProfileActivity.start(context, memberId);
							}
						}else {
							if (UserSession.getMemberLevel() == 2){
								showInviteDialog(item.number);
							}else {
								showInviteDialog(item.number);
							}
						}
					}
				}
				// Applies the same local increment as the call counter, here to messageCount.
				int commendCount = Integer.valueOf(searchGoodsList.get(position).messageCount);
				searchGoodsList.get(position).messageCount = (commendCount + 1) + "";
				SearchGoodsAdapter.this.notifyDataSetChanged();
			}
		});
		// Only items whose isdistribution is "1" get the active icon and a handler. Holders are
		// reused, so the else branch clears any handler a previous item left on this row.
		if ("1".equals(item.isdistribution)) {
			viewHolder.fenxiaoIcon.setImageResource(R.mipmap.ic_fenxiao_normal);
			viewHolder.fenxiaoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Type code 6 is reported, then PublishActivity opens with the item's content,
					// base URL, full image list, label, product number, category, video and price,
					// packed in a Bundle under "data".
					updateCount(item.id, 6);
					Bundle bundle = new Bundle();
					bundle.putString("content", item.content);
					bundle.putString("baseUrl", item.baseurl);
					String[] imgUrl = (item.imageUrl).split(",");
					bundle.putStringArrayList("images", new ArrayList<String>(Arrays.asList(imgUrl)));
					bundle.putString("label", item.label);
					bundle.putString("productNumber", item.productNumber);
					bundle.putString("classifyid", item.classifyid + "");
					bundle.putString("video", item.video);
					bundle.putString("price", item.price);
					context.startActivity(new Intent(context, PublishActivity.class).putExtra("data", bundle));
				}
			});
		} else {
			viewHolder.fenxiaoLayout.setOnClickListener(null);
			viewHolder.fenxiaoIcon.setImageResource(R.mipmap.ic_fenxiao);
		}
	}

	/**
	 * Sends the item id and the type code as string params through the presenter's
	 * fetchAccountDetail under the "updatecount" name; no result is read here.
	 */
	private void updateCount(String id, int type) {
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("type", type + "");
		apiClient.fetchAccountDetail("updatecount", params);
	}

	@Override
	public int getItemCount() {
		return searchGoodsList == null ? 0 : searchGoodsList.size();
	}

	/**
	 * Holds the most recent invite dialog; each showInviteDialog call replaces it.
	 */
	private TipsDialog messageDialog;
	/**
	 * On confirm, the uid is sent through fetchBrief to the SMS endpoint. The call is skipped when
	 * uid is empty or there is no presenter.
	 */
	private void showInviteDialog(String uid) {
		messageDialog = new TipsDialog(context, "他(她)还不是您的好友，\n发个信息邀请加您为好友！", "确定");
		messageDialog.setOnKnowListener(new OnObjectClickListener() {
			@Override
			public void onClick(int i, Object o) {
				if (!TextUtils.isEmpty(uid) && apiClient != null)
					apiClient.fetchBrief("https://www.shop.example/api-user/api/nomembersmsSend", uid);
			}
		});
		messageDialog.show();
	}

	/**
	 * Collects an optional note of at most 32 characters and sends it as a verification request,
	 * not a direct add. An empty account shows nothing.
	 */
	private void showVerifyDialog(final String account) {
		if (TextUtils.isEmpty(account)) return;
		final EasyEditDialog dialog = new EasyEditDialog(context);
		dialog.setEditTextMaxLength(32);
		dialog.setTitle("您需要发送验证申请，等对方通过");
		dialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.addPositiveButtonListener(R.string.send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String msg = dialog.getEditMessage();
				addFriend(msg, false, account);
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * Stops with a toast when there is no network. Otherwise it shows a progress dialog that every
	 * callback path dismisses, and the success toast depends on the verify type.
	 */
	private void addFriend(String msg, boolean directAdd, String account) {
		final Context ctx = context;
		if (!NetworkUtil.isNetAvailable(ctx)) {
			Toast.makeText(ctx, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
			return;
		}

		final VerifyType verifyType = directAdd ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
		DialogMaker.showProgressDialog(ctx, "", true);
		NIMClient.getService(FriendService.class)
				.addFriend(new AddFriendData(account, verifyType, msg))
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
						// Failure code 408 gets the network-unavailable message; any other code is
						// shown raw.
						if (code == 408) {
							Toast.makeText(ctx, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ctx, "on failed:" + code, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onException(Throwable exception) {
						// Exceptions only close the progress dialog, with no toast.
						DialogMaker.dismissProgressDialog();
					}
				});
	}

	/**
	 * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
	 */
	class SearchGoodsViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout itemLayout;
		private ImageView picImage;
		private TextView nameText;
		private TextView descText;
		private TextView commendText;
		private TextView callText;
		private TextView fenxiaoText;
		private ImageView fenxiaoIcon;
		private LinearLayout callLayout;
		private LinearLayout commendLayout;
		private LinearLayout fenxiaoLayout;
		public SearchGoodsViewHolder(View view) {
			super(view);
			itemLayout = view.findViewById(R.id.item_rl);
			nameText = view.findViewById(R.id.name_tv);
			picImage = view.findViewById(R.id.pic_iv);
			descText = view.findViewById(R.id.desc_tv);
			callLayout = view.findViewById(R.id.call_ll);
			commendLayout = view.findViewById(R.id.commend_ll);
			callText = view.findViewById(R.id.call_tv);
			commendText = view.findViewById(R.id.commend_tv);
			fenxiaoText = view.findViewById(R.id.fenxiao_tv);
			fenxiaoIcon = view.findViewById(R.id.fenxiao_ic);
			fenxiaoLayout = view.findViewById(R.id.fenxiao_ll);
		}
	}

    /**
     * Set in the constructor and used only as the permission helper for CallSmsUtil.callPhone.
     */
    private RxPermissions actionCallback;
}

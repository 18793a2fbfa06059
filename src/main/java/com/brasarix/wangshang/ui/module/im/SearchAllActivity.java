/*
 * Runs a combined search screen that answers every edit of the search box with two searches. One
 * is a goods search through SearchGoodsPresenter, whose reply comes back to onSuccess under the
 * tag "searchGoods". The other is a local contact and chat-record search run on an AsyncTask. Each
 * new contact query cancels the earlier ones, and the partial results are split into a friends
 * list and a chat-record list, leaving out team items. Tapping the search-type row looks up the
 * typed text as a mobile account. Tapping a goods item opens its detail screen, and a matching
 * result code removes that item from the list.
 */
package com.brasarix.wangshang.ui.module.im;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.jrmf360.normallib.base.utils.KeyboardUtil;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.adapter.SearchAllAdapter;
import com.brasarix.wangshang.ui.adapter.SearchGoodsAdapter;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleDetailActivity;
import com.brasarix.wangshang.ui.module.find.searchgoods.SearchGoodsPresenter;
import com.brasarix.wangshang.ui.module.find.searchgoods.SearchResultActivity;
import com.brasarix.wangshang.ui.module.login.LoginPresenter;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.item.MsgItem;
import com.netease.nim.uikit.business.contact.core.model.AbsContactDataList;
import com.netease.nim.uikit.business.contact.core.model.ContactDataList;
import com.netease.nim.uikit.business.contact.core.model.ContactDataTask;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nim.wangshang.framwork.tool.StringUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索全部
 */
public class SearchAllActivity extends BaseActivity implements OnObjectClickListener {
    private ImageView backIcon;
    private EditText searchEdit;
    private ImageView searchTypeIcon;
    private TextView searchContentText, contactMoreText, chatRecordMoreText, businessMoreText;
    private LinearLayout notSearchLayout, resultLayout;
    private LinearLayout searchTypeLayout, contactLayout, chatRecordLayout, businessLayout;
    private RecyclerView contactRecycler, chatRecordRecycler, businessRecycler;
    private SearchAllAdapter contactAdapter, chatRecordAdapter;
    private SearchGoodsAdapter businessAdapter;
    /**
     * Remembers the goods item last opened from the list, so onActivityResult knows which entry to
     * remove.
     */
    private SearchGoodsInfo selectedGoods;
    private SearchGroupStrategy contactStrategy;
    private ContactDataProvider contactDataProvider;
    /**
     * Holds the contact search tasks still running. startQuery adds to it, and each task removes
     * itself on completion or cancellation; all of this runs on the main thread.
     */
    private final List<SearchTask> searchTasks = new ArrayList<>();
    private LoginPresenter friendRequestSender;
    /**
     * Holds the last non-empty trimmed input; it stays null until the first search and is passed
     * on by the "more business" click.
     */
    private String keyword;
    /**
     * Created lazily on the first non-empty goods search and reused after that;
     * friendRequestSender is created lazily in the same way.
     */
    private SearchGoodsPresenter goodsSearcher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_all;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backIcon = (ImageView) findViewById(R.id.back_iv);
        searchEdit = (EditText) findViewById(R.id.search_et);
        notSearchLayout = (LinearLayout) findViewById(R.id.not_search_ll);

        searchTypeLayout = (LinearLayout) findViewById(R.id.search_type_ll);
        searchTypeIcon = (ImageView) findViewById(R.id.search_type_iv);
        searchContentText = (TextView) findViewById(R.id.search_content_tv);

        resultLayout = (LinearLayout) findViewById(R.id.result_ll);
        contactLayout = (LinearLayout) findViewById(R.id.contact_ll);
        contactRecycler = (RecyclerView) findViewById(R.id.contact_rv);
        chatRecordLayout = (LinearLayout) findViewById(R.id.chat_record_ll);
        chatRecordRecycler = (RecyclerView) findViewById(R.id.chat_record_rv);
        businessLayout = (LinearLayout) findViewById(R.id.business_ll);
        businessRecycler = (RecyclerView) findViewById(R.id.business_rv);

        contactMoreText = (TextView) findViewById(R.id.contact_more_tv);
        chatRecordMoreText = (TextView) findViewById(R.id.char_record_more_tv);
        businessMoreText = (TextView) findViewById(R.id.business_more_tv);
    }

    /**
     * contactStrategy and contactDataProvider must exist before any query runs, because
     * SearchTask.runTask reads contactStrategy and each ContactDataTask is built with
     * contactDataProvider.
     */
    @Override
    public void initListener() {
        contactRecycler.setLayoutManager(new LinearLayoutManager(this));
        contactRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        contactAdapter = new SearchAllAdapter(this, this, 3);
        contactRecycler.setAdapter(contactAdapter);

        chatRecordRecycler.setLayoutManager(new LinearLayoutManager(this));
        chatRecordRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        chatRecordAdapter = new SearchAllAdapter(this, this, 3);
        chatRecordRecycler.setAdapter(chatRecordAdapter);

        businessRecycler.setLayoutManager(new LinearLayoutManager(this));
        businessRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        businessAdapter = new SearchGoodsAdapter(this, this, 6);
        businessRecycler.setAdapter(businessAdapter);

        contactStrategy = new SearchGroupStrategy();

        contactDataProvider = new ContactDataProvider(1, 2, 4);
    }

    @Override
    public void initData() {
        // throttleFirst drops any further taps within one second of the first, so a burst of taps
        // runs the action only once; every click binding below does the same.
        RxView.clicks(backIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A search or send action, a null action or an Enter key only hides the keyboard
                // and consumes the event. The search itself is driven by the TextWatcher below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 搜索
                    KeyboardUtil.closeSoftKeybord(searchEdit, activity);
                    handled = true;
                }
                return handled;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box swaps back to the placeholder without running a query, so the
                // adapters keep their last results.
                if (s == null || s.length() == 0) {
                    notSearchLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                } else {
                    String content = s.toString().trim();
                    // The label gets the trimmed text, and searchUserByMobile later reads its
                    // account from this label.
                    searchContentText.setText(content);
                    // Input of only spaces passes the length check but trims to "". onSearchInput
                    // then does nothing, so both layouts keep their current visibility.
                    onSearchInput();
                }
            }
        });

        RxView.clicks(contactMoreText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {

            }
        });

        RxView.clicks(chatRecordMoreText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {

            }
        });

        // 以下是 更多商业圈 的点击事件
        RxView.clicks(businessMoreText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Opens the full goods result screen for the current keyword with an empty "pic"
                // extra.
                Intent intent = new Intent();
                intent.setClass(activity, SearchResultActivity.class);
                intent.putExtra("keyword", keyword);
                intent.putExtra("pic", "");
                startActivity(intent);
            }
        });

        RxView.clicks(searchTypeLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // 根据手机号搜索用户
                searchUserByMobile();
            }
        });
    }

    @Override
    public void onClick(int id, Object obj) {
        // Only item_ll clicks are handled, and their payload is cast to SearchGoodsInfo.
        if (id == R.id.item_ll) {
            // 点击商铺
            SearchGoodsInfo goodsInfo = (SearchGoodsInfo) obj;
            if (goodsInfo != null) {
                selectedGoods = goodsInfo;
                // goodsInfo.number is used as the NIM account. The display name prefers the NIM
                // user's name and falls back to goodsInfo.name when no user is cached or the name
                // is empty.
                NimUserInfo nimUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(goodsInfo.number);// 获取用户信息
                String showName = null;
                if (nimUserInfo != null) {
                    showName = nimUserInfo.getName();
                }
                if (TextUtils.isEmpty(showName)) {
                    showName = goodsInfo.name;
                }
                // 用户头像
                String avatarUrl = null;
                if (nimUserInfo != null) {
                    avatarUrl = nimUserInfo.getAvatar();
                }
                // The avatar is built from the goods fields only when NIM gives none and both
                // parts are non-empty. For example, baseurl "img/" and headImg "a.png" give
                // "img/a.png"; otherwise it may stay null.
                if (TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(goodsInfo.baseurl) && !TextUtils.isEmpty(goodsInfo.headImg)) {
                    avatarUrl = goodsInfo.baseurl + goodsInfo.headImg;
                }
                // 跳转到商铺
                Intent intent = new Intent();
                intent.setClass(activity, BusinessCircleDetailActivity.class);
                intent.putExtra("name", showName);
                intent.putExtra("phone", goodsInfo.number);
                intent.putExtra("head", avatarUrl);
                intent.putExtra("info", goodsInfo);
                // Request code 4 is the value onActivityResult checks before removing
                // selectedGoods.
                SearchAllActivity.this.startActivityForResult(intent, 4);
            }
        }
    }

    private void removeTask(SearchTask task) {
        // Called from onPostExecute or onCancelled, which AsyncTask runs on the main thread, the
        // same thread that adds tasks.
        searchTasks.remove(task);
    }

    /**
     * Hook called from each SearchTask's onPreExecute before the background work starts; it does
     * nothing here.
     */
    protected void emptyPlaceholder() {
    }

    /**
     * Hook called with each partial result before it is shown: whether it is empty, its query text
     * and whether it is the last one.
     */
    protected void onSearchFinished(boolean isResultEmpty, String query, boolean isLocalResult) {
    }

    private void showSearchResult(AbsContactDataList dataList) {
        // A null result clears both contact lists but leaves the goods list unchanged.
        if (dataList == null) {
            contactAdapter.setItems((List) null);
            chatRecordAdapter.setItems((List) null);
            return;
        }

        List<AbsContactItem> list = dataList.getItems();
        List<AbsContactItem> friendList = new ArrayList<>();
        List<AbsContactItem> msgList = new ArrayList<>();
        int size = list.size();
        // Friend items go to friendList and message items to msgList, dropping team contacts and
        // team-session messages; nulls and other item types are skipped. For example, [friend,
        // team, private message, team message] gives one friend and one message.
        for (int i = 0; i < size; i++) {
            AbsContactItem item = list.get(i);
            if (item != null) {
                if (item instanceof ContactItem) { // 好友
                    if (item.getItemType() != ItemTypes.TEAM) {
                        friendList.add(item);
                    }
                } else if (item instanceof MsgItem) { // 聊天记录
                    MsgItem msgItem = (MsgItem) item;
                    if (msgItem.getRecord().getSessionType() != SessionTypeEnum.Team) {
                        msgList.add(item);
                    }
                }
            }
        }

        // Each call replaces the whole content of both adapters, so a later partial result
        // overwrites an earlier one.
        contactAdapter.setItems(friendList);
        chatRecordAdapter.setItems(msgList);
    }

    // 搜索联系人
    private void startQuery(TextQuery textQuery, boolean cancelPrevious) {
        // cancel(false) does not interrupt a running task; it only sets the flag that
        // ContactDataTask reads through Host.isCancelled. The cancelled task's onCancelled later
        // removes it from searchTasks, so the loop does not change the list.
        if (cancelPrevious) {
            for (SearchTask toCancel : searchTasks) {
                toCancel.cancel(false);
            }
        }

        // The onPreProvide override is empty, so nothing is shown before the provider's results
        // arrive.
        SearchTask task = new SearchTask(new ContactDataTask(textQuery, contactDataProvider, null) {
            @Override
            protected void onPreProvide(AbsContactDataList result) {
            }
        });
        searchTasks.add(task);
        task.execute(new Void[0]);
    }

    /**
     * Bridges ContactDataTask to the raw AsyncTask. The task runs on the worker thread, each
     * onData call is passed through publishProgress so onProgressUpdate shows it on the main
     * thread, and cancellation is read back through isCancelled.
     */
    private class SearchTask extends AsyncTask implements ContactDataTask.Host {
        final ContactDataTask contactTask;

        SearchTask(ContactDataTask task) {
            // The host is attached before the task can run, so onData and isCancelled from the
            // task reach this instance.
            task.setHost(this);
            this.contactTask = task;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runTask((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTaskComplete((Void) result);
        }

        @Override
        public void onData(ContactDataTask task, AbsContactDataList result, boolean last) {
            // The progress array is packed as [result list, Boolean last], and onProgressUpdate
            // unpacks it in that order.
            publishProgress(result, last);
        }

        @Override
        public boolean isCancelled(ContactDataTask task) {
            return isCancelled();
        }

        @Override
        protected void onPreExecute() {
            emptyPlaceholder();
        }

        protected Void runTask(Void... params) {
            // Each run fills a fresh ContactDataList grouped by contactStrategy, so results from
            // different queries never mix.
            this.contactTask.run(new ContactDataList(contactStrategy));
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... result) {
            AbsContactDataList resultList = (AbsContactDataList) result[0];
            boolean last = (Boolean) result[1];
            // Every published partial result is first reported to the onSearchFinished hook and
            // then split and shown.
            onSearchFinished(resultList.isEmpty(), resultList.getQueryText(), last);
            showSearchResult(resultList);
        }

        protected void onTaskComplete(Void result) {
            removeTask(this);
        }

        @Override
        protected void onCancelled() {
            removeTask(this);
        }
    }

    public final void searchContacts(String keyword) {
        // Earlier queries are always cancelled, so only the newest query's task keeps running.
        // Both adapters also receive the keyword.
        startQuery(new TextQuery(keyword), true);
        contactAdapter.setKeyword(keyword);
        chatRecordAdapter.setKeyword(keyword);
    }

    // 搜索商业圈
    public void searchGoods(String keyword) {
        // An empty keyword sends no request and leaves the goods list unchanged.
        if (!TextUtils.isEmpty(keyword)) {
            businessAdapter.setKeyword(keyword);
            if (goodsSearcher == null) {
                goodsSearcher = new SearchGoodsPresenter(this);
            }
            // The tag "searchGoods" is what onSuccess matches to route the reply to
            // businessAdapter.
            goodsSearcher.searchGoods("searchGoods", keyword, 0, 4);
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // The failure goes to the base handling first and then shows its message as a toast, for
        // any tag.
        super.onFailure(tag, code, msg);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object t) {
        super.onSuccess(tag, t);
        // Only the goods search tag is handled here; replies under other tags, such as the
        // checkPhone request, reach only the base handler. The cast assumes the presenter delivers
        // a List<SearchGoodsInfo>.
        if ("searchGoods".equals(tag)) {
            // 查询商业圈商铺
            List<SearchGoodsInfo> list = (List<SearchGoodsInfo>) t;
            businessAdapter.setGoods(list);
        }
    }

    private void onSearchInput() {
        // The text is read and trimmed again rather than taken from the watcher, and an empty
        // result does nothing. Otherwise the results are shown, keyword is set, and the goods
        // search starts before the contact search.
        String inputStr = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(inputStr)) {
            notSearchLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            keyword = inputStr;
            // 查询商业圈
            searchGoods(keyword);
            // 查询聊天记录
            searchContacts(keyword);
        }
    }

    /**
     * Sorts each search item into a group by its item type, with each group registered under the
     * label shown.
     */
    private static class SearchGroupStrategy extends ContactGroupStrategy {

        public static final String FRIEND_GROUP = "FRIEND";

        public static final String TEAM_GROUP = "TEAM";

        public static final String MSG_GROUP = "MSG";


        SearchGroupStrategy() {
            // The "?" group is registered alongside the three named groups.
            add("?", 0, "");
            add(MSG_GROUP, 3, "聊天记录");
            add(FRIEND_GROUP, 2, "好友");
            add(TEAM_GROUP, 1, "群组");
        }

        @Override
        public String belongs(AbsContactItem item) {
            int itemType = item.getItemType();
            String group = null;
            switch (itemType) {
                case ItemTypes.FRIEND:
                    group = FRIEND_GROUP;
                    break;
                case ItemTypes.TEAM:
                    group = TEAM_GROUP;
                    break;
                case ItemTypes.MSG:
                    group = MSG_GROUP;
                    break;
            }
            // Item types other than friend, team or message return null.
            return group;
        }
    }

    // ------------------------------------------------ 根据 手机号 搜索联系人 ----------------------

    private void searchUserByMobile() {
        // The account comes from the label, which holds the trimmed input, and an empty label does
        // nothing.
        String account = searchContentText.getText().toString().trim();
        if (!TextUtils.isEmpty(account)) {
            boolean isMoblie = StringUtils.isMobileNO(account); // account是手机号
            if (isMoblie) {
                // Searching for the signed-in account only shows a tip and sends no lookup.
                if (account.equals(DemoCache.getAccount())) {
                    Toast.makeText(activity, R.string.add_friend_self_tip, Toast.LENGTH_SHORT).show();
                } else {// 查询用户
                    DialogMaker.showProgressDialog(this, null, false);
                    // The lookup and every later step use the lower-cased account.
                    final String lowerAccount = account.toLowerCase();
                    NimUIKit.getUserInfoProvider().getUserInfoAsync(lowerAccount, new SimpleCallback() {

                        @Override
                        public void onResult(boolean success, Object t, int code) {
                            handleResult(success, (NimUserInfo) t, code);
                        }

                        public void handleResult(boolean success, NimUserInfo result, int code) {
                            // The progress dialog is dismissed first, so it closes on every
                            // success and failure path below.
                            DialogMaker.dismissProgressDialog();
                            if (success) {
                                // A successful lookup with no user sends the number to checkPhone
                                // through the lazily created presenter and shows a one-button
                                // not-found dialog. A found user opens the profile screen instead.
                                if (result == null) {
                                    // 没有查询到该用户
                                    if (friendRequestSender == null) {
                                        friendRequestSender = new LoginPresenter(SearchAllActivity.this);
                                    }
                                    String url = "https://shop.example/api-user/api/addfirendSend";
                                    friendRequestSender.checkPhone(url, lowerAccount);
                                    EasyAlertDialogHelper.showOneButtonDiolag(SearchAllActivity.this, R.string.user_not_exsit, R.string.user_tips, R.string.ok, false, null);
                                } else {
                                    UserProfileActivity.start(SearchAllActivity.this, lowerAccount);
                                }
                            } else if (code == 408) {
                                Toast.makeText(SearchAllActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                            } else if (code == 1000) {
                                Toast.makeText(SearchAllActivity.this, "on exception", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SearchAllActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else {
                // Input that is not a mobile number only shows a toast.
                ToastUtil.showToast("请输入正确的示例商号");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen answers a deletion with result code 4.
        if (requestCode == 4) {
            // Removes the item that onClick stored before opening the detail screen.
            if (resultCode == 4) {
                businessAdapter.removeGoods(selectedGoods);
            }
        }
    }
}

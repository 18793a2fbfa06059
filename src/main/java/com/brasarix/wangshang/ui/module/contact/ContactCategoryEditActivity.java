/*
 * Lets the user pick friends from an alphabetically grouped contact list, filter the list by a
 * friend category chosen in a toolbar spinner, and move the picked friends into another category.
 * onCreate runs a fixed sequence: it builds the Option settings, chooses a data provider and
 * adapter from them, wires the list, applies preselected accounts, adds the spinner and the
 * setting button, then loads. The setting button opens a dialog; confirming a new category
 * rewrites each selected friend's extension map through the NIM FriendService. The list is
 * re-queried right away and again once every update has answered.
 * SharedState.isBusscircleRefreshing is set after such a move.
 */
package com.brasarix.wangshang.ui.module.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.ui.dialog.ContactCategoryDialog;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.provider.TeamMemberDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.business.contact.selector.viewholder.ContactsMultiSelectHolder;
import com.netease.nim.uikit.business.contact.selector.viewholder.ContactsSelectHolder;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户选择器
 */
public class ContactCategoryEditActivity extends UI implements SearchView.OnQueryTextListener, View.OnClickListener {
    private SearchView searchView;
    private ListView listView;
    private ContactSelectAdapter contactAdapter;

    /**
     * Latest search text; while it is non-empty, selecting a contact in multi-select mode also
     * clears the search.
     */
    private String query;
    /**
     * Category the list is filtered by; moving friends into this same category is ignored.
     */
    private String selectedCategory;
    /**
     * Loaded from resources the first time the spinner reports a selection, and indexed by spinner
     * position after that.
     */
    private String[] categories;
    private Spinner categorySpinner;
    /**
     * Counts the finished friend updates of the current move, whether they succeed, fail or throw,
     * and is compared with the selection size to trigger the final re-query.
     */
    private int updatedCount;

    public static final String EXTRA_DATA_KEY = "EXTRA_DATA";
    public static final String RESULT_DATA_KEY = "RESULT_DATA";

    /**
     * context must be an Activity because it is cast to start for a result; the picked accounts
     * come back through returnResult under RESULT_DATA_KEY.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ContactCategoryEditActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    @Override
    public void onBackPressed() {
        // Any active search is cleared and collapsed, then the keyboard is hidden and the screen
        // closes without setting a result.
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.setIconified(true);
        }
        showKeyboard(false);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_category_edit);

        // 加载参数, 初始化UI
        ToolBarOptions options = new NimToolBarOptions();
        options.navigateId = R.mipmap.icon_business_back;
        setToolBar(R.id.toolbar, options);

        // Order matters: initProvider reads option, initListView needs the adapter built by
        // initProvider, and loadContacts runs last so the first load fills a fully wired list.
        initOption();
        initProvider();
        initListView();
        applyAlreadySelected();
        initCategorySpinner();
        initSettingButton();
        loadContacts();
    }

    private Option option;
    private TextView settingText;

    private void initOption() {
        // Fixed settings: team-member type, multi-select, search hidden, an empty title and no
        // team id, so initProvider takes its final branch.
        option = new Option();
        option.title = "";
        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
        option.multi = true;
        option.searchVisible = false;

        // 最大最小值
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            // The tips are derived from the limits; with the defaults 2000 and 1 they read
            // 最多选择2000人 and 至少选择1人.
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }
        setTitle(option.title);
    }

    private void initProvider() {
        final ContactDataProvider provider;

        // A team-member type with a team id uses TeamMemberProvider; because initOption leaves
        // teamId null, the default provider with item type 1 is chosen.
        if (option.type == ContactSelectActivity.ContactSelectType.TEAM_MEMBER && !TextUtils.isEmpty(option.teamId)) {
            provider = new TeamMemberProvider(option.teamId, 3);
        } else if (option.type == ContactSelectActivity.ContactSelectType.TEAM) {
            option.showContactSelectArea = false;
            provider = new ContactDataProvider(2);
        } else {
            provider = new ContactDataProvider(
                    1);
        }

        // The anonymous adapter adds no extra rows and shows or hides the search view after each
        // load through onPostLoad.
        this.contactAdapter = new ContactSelectAdapter(this, new AlphabetGroupStrategy(), provider) {
            boolean keywordEmpty = false;

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean empty, String query, boolean all) {
                // An empty result for an empty query sets keywordEmpty for good; after that, every
                // empty result hides search even while text is typed, and any non-empty result
                // shows it again.
                if (empty) {
                    if (TextUtils.isEmpty(query)) {
                        keywordEmpty = true;
                    }
                    updateSearchVisibility(query);
                } else {
                    setSearchVisible(true);
                }
            }

            private void updateSearchVisibility(String query) {
                if (keywordEmpty || TextUtils.isEmpty(query)) {
                    setSearchVisible(false);
                } else {
                    setSearchVisible(true);
                }
            }

            private void setSearchVisible(boolean visible) {
                option.searchVisible = visible;
                if (searchView != null) {
                    searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
                }
            }
        };

        // Multi-select uses the multi-select holder; the same holder is registered for item types
        // 1, 3 and 2 so rows from any of the providers above render, and type -1 gets the label
        // holder.
        Class vh = ContactsSelectHolder.class;
        if (option.multi) {
            vh = ContactsMultiSelectHolder.class;
        }

        contactAdapter.addViewHolder(-1, LabelHolder.class);
        contactAdapter.addViewHolder(1, vh);
        contactAdapter.addViewHolder(3, vh);
        contactAdapter.addViewHolder(2, vh);
        // Both filters come from option and are left null by initOption.
        contactAdapter.setFilter(option.itemFilter);
        contactAdapter.setDisableFilter(option.itemDisableFilter);
    }

    private void initListView() {
        // silent when scroll
        listView = (ListView) findView(R.id.contact_list_view);
        listView.setAdapter(contactAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header views, so they are subtracted before indexing
                // into the adapter.
                position = position - listView.getHeaderViewsCount();
                AbsContactItem item = contactAdapter.getItem(position);
                if (item != null) {
                    if (option.multi) {
                        // 多选反选情况处理
                        if (contactAdapter.isEnabled(position)) {
                            if (item instanceof ContactItem) {
                                ((ContactItem) item).getContact();
                            }

                            if (contactAdapter.isSelected(position)) {
                                contactAdapter.cancelItem(position);
                            } else {
                                contactAdapter.selectItem(position);
                                // While a search is active, selecting a contact clears the query
                                // and collapses the search so the full list returns.
                                if (!TextUtils.isEmpty(query)) {
                                    // 查询模式下，选中一个回到通讯录列表
                                    if (searchView != null) {
                                        searchView.setQuery("", true);
                                        searchView.setIconified(true);
                                        showKeyboard(false);
                                    }
                                }
                            }
                        }
                    } else {
                        // In single-select mode the tapped contact's id is returned at once and
                        // the screen closes.
                        if (item instanceof ContactItem) {
                            IContact contact = ((ContactItem) item).getContact();
                            ArrayList<String> selectedAccounts = new ArrayList<>();
                            selectedAccounts.add(contact.getContactId());
                            returnResult(selectedAccounts);
                        }
                    }
                }
            }
        });
    }

    private void applyAlreadySelected() {
        // A null or empty preselection is skipped and leaves the adapter's selection untouched.
        List<String> selected = option.alreadySelectedAccounts;
        if (selected != null && !selected.isEmpty()) {
            contactAdapter.setAlreadySelectedAccounts(selected);
        }
    }

    /**
     * Also called from TeamMemberProvider once team data arrives, so the list reloads and reads
     * the members that are now loaded.
     */
    private void loadContacts() {
        contactAdapter.load(true);
    }

    /**
     * Shows one less than count, with 0 as the floor: count 3 gives the ok text followed by "(2)",
     * or "(2/2000)" when maxSelectNumVisible is set with the default maximum.
     */
    private String buildConfirmText(int count) {
        String okText = getString(R.string.ok);
        int size = count < 1 ? 0 : count-1;

        StringBuilder sb = new StringBuilder(okText).append(" (").append(size);
        if (option.maxSelectNumVisible) {
            sb.append("/").append(option.maxSelectNum);
        }
        sb.append(")");

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns false and shows a toast when count is outside minSelectNum to maxSelectNum; for
     * example, 0 with the default minimum of 1 shows the minimum tip.
     */
    private boolean checkSelectCount(int count) {
        boolean result = true;
        if (option.minSelectNum > count) {
            result = showSelectTip(true);
        } else if (option.maxSelectNum < count) {
            result = showSelectTip(false);
        }

        return result;
    }

    /**
     * Always returns false, so checkSelectCount can return its value directly as its failure
     * result.
     */
    private boolean showSelectTip(boolean lessThanMin) {
        if (lessThanMin) {
            Toast.makeText(this, option.minSelectedTip, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * The accounts are sent under RESULT_DATA_KEY with RESULT_OK, and the overridden finish also
     * hides the keyboard.
     */
    public void returnResult(ArrayList<String> selectedAccounts) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_DATA_KEY, selectedAccounts);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query reloads the full list and any other text runs a text query; returning
        // true marks the change as handled.
        query = newText;
        if (TextUtils.isEmpty(newText)) {
            contactAdapter.load(true);
        } else {
            contactAdapter.query(newText);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public void finish() {
        // Overridden so that every exit, including returnResult and the back key, hides the
        // keyboard before closing.
        showKeyboard(false);
        super.finish();
    }

    /**
     * ************************ option ***************************
     */

    public static class Option implements Serializable {
        public ContactSelectActivity.ContactSelectType type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;

        public String teamId = null;

        public String title = "联系人选择器";

        public boolean multi = true;

        /**
         * These defaults stay in effect unless initOption overrides them, and the two limits feed
         * the tip texts built there.
         */
        public int minSelectNum = 1;

        public String minSelectedTip = null;    // 最小选择数量及文案

        public int maxSelectNum = 2000;

        public String maxSelectedTip = null;    // 最大选择数量及文案

        public boolean showContactSelectArea = true;    // 是否显示联系人选择区域，默认可以选择联系人

        public ArrayList<String> alreadySelectedAccounts = null;    // 已选择联系人

        public ContactItemFilter itemFilter = null;     // 联系人过滤器，可用于去除自己等功能

        public ContactItemFilter itemDisableFilter = null;  // 联系人可选过滤器，联系人是否可选

        public boolean searchVisible = true;    // 搜索框可见

        public boolean allowSelectEmpty = false;    // 允许选择空

        public boolean maxSelectNumVisible = false; // 最大数量是否可见
    }

    /**
     * Starts the asynchronous team-member load on first use and returns an empty list in the
     * meantime. When the load succeeds, it sets loaded and calls loadContacts, so the next provide
     * call reads the members. If the load fails, loaded stays false and a later provide call
     * starts the load again.
     */
    private class TeamMemberProvider extends ContactDataProvider {

        private String teamId;
        private boolean loaded;

        public TeamMemberProvider(String teamId, int... itemTypes) {
            super(itemTypes);
            this.teamId = teamId;
            loaded = false;
        }

        @Override
        public List<AbsContactItem> provide(TextQuery query) {
            final List<AbsContactItem> result = new ArrayList<>();
            if (!loaded) {
                // 异步加载
                TeamMemberDataProvider.loadTeamMemberDataAsync(teamId, new TeamMemberDataProvider.LoadTeamMemberCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            loaded = true;
                            loadContacts();
                        }
                    }
                });

            } else {
                return TeamMemberDataProvider.provide(query, teamId);
            }

            return result;
        }
    }

    private static class AlphabetGroupStrategy extends ContactGroupStrategy {
        public AlphabetGroupStrategy() {
            // Adds a "?" group with index -1 ahead of the alphabetical groups, which start from
            // index 0.
            add("?", -1, "");
            addABC(0);
        }
    }


    private void initCategorySpinner() {
        // The spinner is built once and added to the toolbar only if one exists; its listener is
        // set in either case.
        if (categorySpinner == null) {
            categorySpinner = (Spinner) LayoutInflater.from(this).inflate(R.layout.layout_spinner2, null);
            Toolbar toolbar = getToolBar();
            if (toolbar != null) {
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
                toolbar.addView(categorySpinner, params);
            }
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first selection event only loads the category array and does not filter;
                    // later events take the category at that position, clear the selection and
                    // query friends of that category.
                    if (categories == null) {
                        categories = ContactCategoryEditActivity.this.getResources().getStringArray(R.array.friend_category2);
                    } else {
                        selectedCategory = categories[position];
                        contactAdapter.clearSelectItem();
                        contactAdapter.queryExtendsCategory(selectedCategory);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void initSettingButton() {
        settingText = (TextView) findView(R.id.setting_tv);
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List selected = contactAdapter.getSelectedItem();
                // Only a toast is shown until at least one friend is selected.
                if (selected == null || selected.size() == 0) {
                    ToastUtil.showToast("请先选择好友");
                } else {
                    // The dialog is kept in a field so onDestroy can dismiss it.
                    dialog = new ContactCategoryDialog(ContactCategoryEditActivity.this, new OnObjectClickListener() {
                        @Override
                        public void onClick(int resId, Object object) {
                            int id = resId;
                            if (id == R.id.sure_tv) {
                                final String category = (String) object;
                                // An empty choice, or the category already shown, leaves
                                // everything unchanged.
                                if (!TextUtils.isEmpty(category) && !category.equals(selectedCategory)) {
                                    final int size = selected.size();
                                    // The counter restarts for each move; every callback
                                    // increments it, and the one that reaches size re-queries the
                                    // current category so the list reflects the updates.
                                    updatedCount = 0;
                                    for (ContactItem iteam : (List<ContactItem>) selected) {
                                        if (iteam != null) {
                                            final String account = iteam.getContactId();
                                            //更新extension属性，必须所有旧的属性一起更新
                                            if (!TextUtils.isEmpty(account)) {
                                                // The friend's existing extension map is reused, or
                                                // a new one is made if there is none, so its other
                                                // keys survive when the whole map is written back
                                                // with friend_category set.
                                                Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
                                                Map<FriendFieldEnum, Object> map = new HashMap<>();

                                                Map<String, Object> extension = friend.getExtension();
                                                if (extension == null) {
                                                    extension = new HashMap<>();
                                                }

                                                extension.put("friend_category", category);

                                                map.put(FriendFieldEnum.EXTENSION, extension);
                                                NIMClient.getService(FriendService.class).updateFriendFields(account, map).setCallback(new RequestCallback<Void>() {
                                                    @Override
                                                    public void onSuccess(Void param) {
                                                        updatedCount++;
                                                        if (updatedCount == size) {
                                                            contactAdapter.queryExtendsCategory(selectedCategory);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailed(int code) {
                                                        updatedCount++;
                                                        if (updatedCount == size) {
                                                            contactAdapter.queryExtendsCategory(selectedCategory);
                                                        }
                                                    }

                                                    @Override
                                                    public void onException(Throwable exception) {
                                                        updatedCount++;
                                                        if (updatedCount == size) {
                                                            contactAdapter.queryExtendsCategory(selectedCategory);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // An empty account ends the whole handler at once,
                                                // so the clear, the immediate re-query and the flag
                                                // below are skipped for this move.
                                                return;
                                            }
                                        }
                                    }
                                    // Runs right after the updates are issued, without waiting for
                                    // them: it clears the selection, re-queries, and sets the
                                    // shared refresh flag.
                                    contactAdapter.clearSelectItem();
                                    contactAdapter.queryExtendsCategory(selectedCategory);
                                    SharedState.isBusscircleRefreshing = true;
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private ContactCategoryDialog dialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing when the activity is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

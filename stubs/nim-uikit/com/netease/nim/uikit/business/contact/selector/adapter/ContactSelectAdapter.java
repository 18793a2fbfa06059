// Stand-in for the NIM UI kit: ContactSelectAdapter, the list adapter of contact pickers. It loads
// rows from a ContactDataProvider (all, by query, or by the friends' category), groups them with a
// ContactGroupStrategy, shows each item type with the view holder registered for it, and keeps
// which contacts are picked.
package com.netease.nim.uikit.business.contact.selector.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.item.NIMContant;
import com.netease.nim.uikit.business.contact.core.model.AbsContactDataList;
import com.netease.nim.uikit.business.contact.core.model.ContactDataList;
import com.netease.nim.uikit.business.contact.core.model.ContactDataTask;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.model.SimpleContact;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends BaseAdapter {

    /** most item types that can have a view holder */
    private static final int MAX_VIEW_TYPES = 8;

    /** a category that stands for every friend */
    private static final String CATEGORY_ALL = "全部";

    protected final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final ContactDataProvider dataProvider;
    private final List<Integer> viewTypes = new ArrayList<>();
    private final Map<Integer, Class<? extends AbsContactViewHolder>> viewHolders = new LinkedHashMap<>();

    private ContactItemFilter filter;
    private ContactItemFilter disableFilter;

    private final List<AbsContactItem> items = new ArrayList<>();
    private final Map<String, ContactItem> selected = new LinkedHashMap<>();

    public ContactSelectAdapter(Context context, ContactGroupStrategy groupStrategy, ContactDataProvider dataProvider) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.dataProvider = dataProvider;
    }

    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder> viewHolder) {
        if (!viewHolders.containsKey(itemType)) {
            viewTypes.add(itemType);
        }
        viewHolders.put(itemType, viewHolder);
    }

    /** rows the filter picks out are not shown */
    public void setFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    /** rows the filter picks out are shown but can't be picked */
    public void setDisableFilter(ContactItemFilter disableFilter) {
        this.disableFilter = disableFilter;
    }

    /**
     * Rows shown above the loaded ones (none by default).
     */
    protected List<AbsContactItem> onNonDataItems() {
        return null;
    }

    /**
     * Called after each load with whether it found nothing, its query text and whether it is
     * complete.
     */
    protected void onPostLoad(boolean empty, String query, boolean all) {
    }

    /** loads every row */
    public void load(boolean reload) {
        // The reload flag is ignored in this stub, so every call reloads; in the UI kit,
        // load(false) does nothing while rows are already loaded.
        run(new TextQuery(null), null);
    }

    /** loads the rows matching the text (every row for empty text) */
    public void query(String query) {
        run(new TextQuery(query), null);
    }

    /**
     * Loads the friends whose extension "friend_category" equals the category; an empty category
     * or "全部" loads every row.
     */
    public void queryExtendsCategory(String category) {
        if (TextUtils.isEmpty(category) || CATEGORY_ALL.equals(category)) {
            load(true);
        } else {
            run(new TextQuery(null), category);
        }
    }

    private void run(TextQuery query, final String category) {
        ContactItemFilter taskFilter = filter;
        if (category != null) {
            final ContactItemFilter outer = filter;
            taskFilter = new ContactItemFilter() {
                @Override
                public boolean filter(AbsContactItem item) {
                    if (outer != null && outer.filter(item)) {
                        return true;
                    }
                    return !(item instanceof ContactItem) || !category.equals(categoryOf((ContactItem) item));
                }
            };
        }
        ContactDataTask task = new ContactDataTask(query, dataProvider, taskFilter);
        final AbsContactDataList[] result = new AbsContactDataList[1];
        task.setHost(new ContactDataTask.Host() {
            @Override
            public void onData(ContactDataTask task, AbsContactDataList datas, boolean all) {
                result[0] = datas;
            }

            @Override
            public boolean isCancelled(ContactDataTask task) {
                return false;
            }
        });
        // This stub runs the task at once on the calling thread, and the list is refreshed before
        // run returns, whereas the UI kit loads in a background task and delivers the rows later.
        task.run(new ContactDataList(groupStrategy));

        items.clear();
        List<AbsContactItem> extra = onNonDataItems();
        if (extra != null) {
            items.addAll(extra);
        }
        boolean empty = true;
        if (result[0] != null) {
            items.addAll(result[0].getItems());
            empty = result[0].isEmpty();
        }
        notifyDataSetChanged();
        onPostLoad(empty, query.text, true);
    }

    private static String categoryOf(ContactItem item) {
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(item.getContactId());
        if (friend == null || friend.getExtension() == null) {
            return null;
        }
        Object value = friend.getExtension().get(NIMContant.EXTENDS_FRIEND_CATEGORY);
        return value != null ? value.toString() : null;
    }

    // ---------------- selection ----------------

    /**
     * These accounts start out picked.
     */
    public void setAlreadySelectedAccounts(List<String> accounts) {
        if (accounts == null) {
            return;
        }
        for (String account : accounts) {
            if (!TextUtils.isEmpty(account) && !selected.containsKey(account)) {
                selected.put(account, new ContactItem(new SimpleContact(account, ItemTypes.FRIEND,
                        UserInfoHelper.getUserDisplayName(account)), ItemTypes.FRIEND));
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        AbsContactItem item = getItem(position);
        return item instanceof ContactItem && selected.containsKey(((ContactItem) item).getContactId());
    }

    public void selectItem(int position) {
        AbsContactItem item = getItem(position);
        if (item instanceof ContactItem && isEnabled(position)) {
            selected.put(((ContactItem) item).getContactId(), (ContactItem) item);
            notifyDataSetChanged();
        }
    }

    public void cancelItem(int position) {
        AbsContactItem item = getItem(position);
        if (item instanceof ContactItem) {
            selected.remove(((ContactItem) item).getContactId());
            notifyDataSetChanged();
        }
    }

    public void clearSelectItem() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * The picked contacts in the order they were picked (also those not in the current list).
     */
    public List<ContactItem> getSelectedItem() {
        return new ArrayList<>(selected.values());
    }

    public ArrayList<String> getSelectedAccounts() {
        return new ArrayList<>(selected.keySet());
    }

    public int getSelectedCount() {
        return selected.size();
    }

    // ---------------- list adapter ----------------

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AbsContactItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Heading rows and the rows the disable filter picks out can't be picked.
     */
    @Override
    public boolean isEnabled(int position) {
        AbsContactItem item = getItem(position);
        if (item == null || item.getItemType() == ItemTypes.LABEL) {
            return false;
        }
        return disableFilter == null || !disableFilter.filter(item);
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        AbsContactItem item = getItem(position);
        int index = item != null ? viewTypes.indexOf(item.getItemType()) : -1;
        return index >= 0 && index < MAX_VIEW_TYPES ? index : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = getItem(position);
        AbsContactViewHolder holder = convertView != null && convertView.getTag() instanceof AbsContactViewHolder
                ? (AbsContactViewHolder) convertView.getTag() : null;
        Class<? extends AbsContactViewHolder> holderClass = item != null ? viewHolders.get(item.getItemType()) : null;
        if (holderClass == null) {
            View empty = new View(context);
            empty.setVisibility(View.GONE);
            return empty;
        }
        if (holder == null || holder.getClass() != holderClass) {
            try {
                holder = holderClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("can't create view holder " + holderClass.getName(), e);
            }
            View view = holder.create(context);
            view.setTag(holder);
        }
        holder.refresh(this, position, item);
        return holder.getView();
    }
}

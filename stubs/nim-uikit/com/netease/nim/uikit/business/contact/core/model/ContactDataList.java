// Stand-in for the NIM UI kit: ContactDataList, rows sorted into the strategy's groups (by group
// order, then by name within a group), each group headed by its title.
package com.netease.nim.uikit.business.contact.core.model;

import android.text.TextUtils;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.LabelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactDataList extends AbsContactDataList {

    private final List<AbsContactItem> added = new ArrayList<>();
    private final List<AbsContactItem> items = new ArrayList<>();

    public ContactDataList(ContactGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    public void add(AbsContactItem item) {
        if (item != null) {
            added.add(item);
        }
    }

    /**
     * A row whose group the strategy doesn't know goes to "?" when that group exists, otherwise to
     * an untitled group after all others.
     */
    @Override
    public void build() {
        Map<String, List<AbsContactItem>> groups = new LinkedHashMap<>();
        for (AbsContactItem item : added) {
            String group = groupStrategy.belongs(item);
            if (!groupStrategy.hasGroup(group)) {
                group = groupStrategy.hasGroup(ContactGroupStrategy.GROUP_NULL) ? ContactGroupStrategy.GROUP_NULL : null;
            }
            List<AbsContactItem> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            list.add(item);
        }
        List<String> names = new ArrayList<>(groups.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(groupStrategy.getOrder(a), groupStrategy.getOrder(b));
            }
        });
        items.clear();
        for (String name : names) {
            List<AbsContactItem> list = groups.get(name);
            Collections.sort(list, new Comparator<AbsContactItem>() {
                @Override
                public int compare(AbsContactItem a, AbsContactItem b) {
                    return a.getSortKey().compareTo(b.getSortKey());
                }
            });
            String title = groupStrategy.getTitle(name);
            if (!TextUtils.isEmpty(title)) {
                items.add(new LabelItem(title));
            }
            items.addAll(list);
        }
    }

    @Override
    public List<AbsContactItem> getItems() {
        return items;
    }
}

// Stand-in for the NIM UI kit: AbsContactDataList, the result of one contact query: its rows,
// grouped by a ContactGroupStrategy, and the query text.
package com.netease.nim.uikit.business.contact.core.model;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;

import java.util.List;

public abstract class AbsContactDataList {

    protected final ContactGroupStrategy groupStrategy;
    private TextQuery query;

    public AbsContactDataList(ContactGroupStrategy groupStrategy) {
        this.groupStrategy = groupStrategy != null ? groupStrategy : new ContactGroupStrategy();
    }

    /** adds a row before build() */
    public abstract void add(AbsContactItem item);

    /** sorts the added rows into their groups, with heading rows */
    public abstract void build();

    /** every row, headings included, in display order */
    public abstract List<AbsContactItem> getItems();

    public boolean isEmpty() {
        return getItems().isEmpty();
    }

    public void setQuery(TextQuery query) {
        this.query = query;
    }

    public String getQueryText() {
        return query != null ? query.text : null;
    }
}

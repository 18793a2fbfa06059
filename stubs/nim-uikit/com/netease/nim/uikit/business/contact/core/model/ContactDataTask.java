// Stand-in for the NIM UI kit: ContactDataTask, runs one contact query: asks the provider for the
// rows matching the query, drops the filtered ones, builds the grouped list and hands it to its
// host (unless the host cancelled it).
package com.netease.nim.uikit.business.contact.core.model;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;

import java.util.List;

public class ContactDataTask {

    public interface Host {
        void onData(ContactDataTask task, AbsContactDataList datas, boolean all);

        boolean isCancelled(ContactDataTask task);
    }

    private final TextQuery query;
    private final ContactDataProvider dataProvider;
    private final ContactItemFilter filter;
    private Host host;

    public ContactDataTask(TextQuery query, ContactDataProvider dataProvider, ContactItemFilter filter) {
        this.query = query;
        this.dataProvider = dataProvider;
        this.filter = filter;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public TextQuery getQuery() {
        return query;
    }

    /**
     * Called with the empty result before the provider runs, e.g. to add fixed rows.
     */
    protected void onPreProvide(AbsContactDataList datas) {
    }

    public void run(AbsContactDataList datas) {
        datas.setQuery(query);
        onPreProvide(datas);
        if (isCancelled()) {
            return;
        }
        List<AbsContactItem> items = dataProvider.provide(query);
        if (items != null) {
            for (AbsContactItem item : items) {
                if (filter == null || !filter.filter(item)) {
                    datas.add(item);
                }
            }
        }
        datas.build();
        if (!isCancelled() && host != null) {
            host.onData(this, datas, true);
        }
    }

    private boolean isCancelled() {
        return host != null && host.isCancelled(this);
    }
}

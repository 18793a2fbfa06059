/*
 * Shows contacts in an alphabetical ListView, grouped under index letters. addContacts merges or
 * replaces the list and sorts it by pinyin. getView then shows a row's head letter only where it
 * differs from the previous row's, which relies on that sort keeping equal letters adjacent.
 */
package com.brasarix.wangshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.NearbyPersonInfo;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.util.StringUtils3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NearbyPersonInfo> contacts;

    public ContactListAdapter(Context context, List<NearbyPersonInfo> contacts) {
        inflater = LayoutInflater.from(context);
        this.contacts = contacts;
    }

    public List<NearbyPersonInfo> getContacts() {
        return contacts;
    }

    /**
     * A null or empty input returns before any clearing, so a non-refresh load with no results
     * keeps the old rows. Otherwise isRefresh true appends to the list and false replaces it.
     */
    public void addContacts(List<NearbyPersonInfo> contacts, boolean isRefresh) {
        if(null == contacts || contacts.size() == 0) {
            return;
        }

        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        }

        if (!isRefresh) {
            this.contacts.clear();
        }

        this.contacts.addAll(contacts);

        if (null != this.contacts && this.contacts.size() > 0) {
            // 对list进行排序,根据A,B,C,D...
            Collections.sort(this.contacts, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return comparePinyin((NearbyPersonInfo) o1, ((NearbyPersonInfo) o2));
                }

                public int comparePinyin(NearbyPersonInfo p1, NearbyPersonInfo p2) {
                    return p1.getPinyin().compareTo(p2.getPinyin());
                }
            });
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == contacts ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ContactViewHolder holder = null;
        if (view == null) {
            holder = new ContactViewHolder();
            // Inflated without a parent, so layout params from the root of item_contact_list are
            // not applied.
            view = inflater.inflate(R.layout.item_contact_list, null);
            holder.wordView = (TextView) view.findViewById(R.id.tv_word);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.avatarView = (ImageView) view.findViewById(R.id.head_iv);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }
        NearbyPersonInfo contact = contacts.get(position);
        if (null != contact) {
            String word = contact.getHeadWord();
            holder.wordView.setText(word);
            if (StringUtils3.isNotEmpty(contact.name)) {
                holder.nameView.setText(contact.name);
            } else {
                holder.nameView.setText("");
            }
            // The avatar address is the plain concatenation of baseurl and imageUrl.
            ImageLoader.getInstance().loadImage(contact.baseurl + contact.imageUrl, holder.avatarView);

            // The letter header opens a group: for head words A, A, B the rows show the letter,
            // hide it, and show it again. Each contact must have a non-null head word, because
            // equals is called on it.
            if (position == 0) {
                holder.wordView.setVisibility(View.VISIBLE);
            } else {
                String lastWord = contacts.get(position - 1).getHeadWord();
                if (word.equals(lastWord)) {
                    holder.wordView.setVisibility(View.GONE);
                } else {
                    holder.wordView.setVisibility(View.VISIBLE);
                }
            }

        }

        return view;
    }

    private class ContactViewHolder {
        private TextView wordView;
        private TextView nameView;
        private ImageView avatarView;
    }
}

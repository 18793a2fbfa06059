// Stand-in for the NIM UI kit: ContactItem, a row for a friend, team or team member.
package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.query.PinYin;

public class ContactItem extends AbsContactItem {

    private final IContact contact;
    private final int itemType;

    public ContactItem(IContact contact, int itemType) {
        this.contact = contact;
        this.itemType = itemType;
    }

    public IContact getContact() {
        return contact;
    }

    public String getContactId() {
        return contact != null ? contact.getContactId() : null;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The upper-case initial of the display name ("王五" gives "W"), or "?" when it has none.
     */
    @Override
    public String belongsGroup() {
        char initial = PinYin.getLeadingUp(contact != null ? contact.getDisplayName() : null);
        return initial != 0 ? String.valueOf(initial) : "?";
    }

    @Override
    public String getSortKey() {
        return contact != null ? PinYin.getInitials(contact.getDisplayName()) : "";
    }
}

// Stand-in for the NIM UI kit: AbsContactItem, one row of a contact list or search result.
package com.netease.nim.uikit.business.contact.core.item;

public abstract class AbsContactItem {

    /** one of ItemTypes */
    public abstract int getItemType();

    /**
     * The group the row falls in by default (see ContactGroupStrategy.belongs), or null.
     */
    public abstract String belongsGroup();

    /** the text rows of one group are sorted by */
    public String getSortKey() {
        return "";
    }
}

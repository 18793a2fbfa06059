// Stand-in for the NIM UI kit: LabelItem, the heading row of a contact group (e.g. "A").
package com.netease.nim.uikit.business.contact.core.item;

public class LabelItem extends AbsContactItem {

    private final String text;

    public LabelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return ItemTypes.LABEL;
    }

    @Override
    public String belongsGroup() {
        return null;
    }
}

// Stand-in for the NIM UI kit: MsgItem, a chat-history search hit (the session's contact and the
// matching messages).
package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

public class MsgItem extends AbsContactItem {

    private final IContact contact;
    private final MsgIndexRecord record;

    public MsgItem(IContact contact, MsgIndexRecord record) {
        this.contact = contact;
        this.record = record;
    }

    public IContact getContact() {
        return contact;
    }

    public MsgIndexRecord getRecord() {
        return record;
    }

    @Override
    public int getItemType() {
        return ItemTypes.MSG;
    }

    @Override
    public String belongsGroup() {
        return null;
    }
}

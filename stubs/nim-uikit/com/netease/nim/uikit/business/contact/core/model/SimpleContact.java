// Stand-in for the NIM UI kit: SimpleContact, an IContact with a fixed id, type and display name.
package com.netease.nim.uikit.business.contact.core.model;

public class SimpleContact implements IContact {

    private final String id;
    private final int type;
    private final String displayName;

    public SimpleContact(String id, int type, String displayName) {
        this.id = id;
        this.type = type;
        this.displayName = displayName;
    }

    @Override
    public String getContactId() {
        return id;
    }

    @Override
    public int getContactType() {
        return type;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
}

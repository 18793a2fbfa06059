// Stand-in for the NIM UI kit: IContact, a friend, team or team member as a contact list shows it.
package com.netease.nim.uikit.business.contact.core.model;

public interface IContact {

    /** the account (or team id) */
    String getContactId();

    /** one of ItemTypes */
    int getContactType();

    String getDisplayName();
}

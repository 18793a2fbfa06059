// Stand-in for the NIM UI kit: ItemTypes, the kinds of rows in contact lists and searches.
package com.netease.nim.uikit.business.contact.core.item;

public interface ItemTypes {

    /** a group's heading row */
    int LABEL = -1;

    int FRIEND = 1;

    int TEAM = 2;

    int TEAM_MEMBER = 3;

    /** a chat-history hit */
    int MSG = 4;
}

// Stand-in for the NIM UI kit: ContactGroupStrategy, the groups contact rows fall in, their order
// and their heading titles (an empty title shows no heading).
package com.netease.nim.uikit.business.contact.core.model;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;

import java.util.HashMap;
import java.util.Map;

public class ContactGroupStrategy {

    /** the group of rows that fit no other */
    public static final String GROUP_NULL = "?";

    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();

    protected void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    /**
     * Adds the groups "A" to "Z" with orders order, order + 1, ... titled by their letter.
     */
    protected void addABC(int order) {
        for (char c = 'A'; c <= 'Z'; c++) {
            add(String.valueOf(c), order + (c - 'A'), String.valueOf(c));
        }
    }

    /**
     * The group of a row; by default the row's own (a friend's name initial).
     */
    public String belongs(AbsContactItem item) {
        return item.belongsGroup();
    }

    public boolean hasGroup(String group) {
        return group != null && orders.containsKey(group);
    }

    public int getOrder(String group) {
        Integer order = group != null ? orders.get(group) : null;
        return order != null ? order : Integer.MAX_VALUE;
    }

    public String getTitle(String group) {
        return group != null ? titles.get(group) : null;
    }
}

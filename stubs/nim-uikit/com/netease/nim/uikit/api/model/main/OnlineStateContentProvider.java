// Stand-in for the NIM UI kit: OnlineStateContentProvider, the online-state line shown under a
// contact's name (the chat screen's subtitle) and its longer form.
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {

    /** e.g. "在线"; null or empty shows nothing */
    String getSimpleDisplay(String account);

    /** the longer form, e.g. for a profile screen */
    String getDetailDisplay(String account);
}

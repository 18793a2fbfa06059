// Stand-in for the NIM UI kit: ContactEventListener, what the app does when a contact row or
// avatar in a kit screen is tapped.
package com.netease.nim.uikit.api.model.contact;

import android.content.Context;

public interface ContactEventListener {

    void onItemClick(Context context, String account);

    void onItemLongClick(Context context, String account);

    void onAvatarClick(Context context, String account);
}

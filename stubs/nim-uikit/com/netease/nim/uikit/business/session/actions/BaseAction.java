// Stand-in for the NIM UI kit: BaseAction, a button of the chat input panel ("more" actions). The
// chat screen gives each action its Container and index; an action sends messages into the session
// through the SDK stand-in and gets the results of the screens it starts through request codes
// made by makeRequestCode (dispatched back by dispatchActivityResult).
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.List;

public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private final int titleId;

    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    /** the action's place in the panel, which makeRequestCode encodes */
    public void setIndex(int index) {
        this.index = index;
    }

    public Activity getActivity() {
        return container != null ? container.activity : null;
    }

    /** the session's account (the other side of a P2P chat, or the team id) */
    public String getAccount() {
        return container != null ? container.account : null;
    }

    public SessionTypeEnum getSessionType() {
        return container != null ? container.sessionType : null;
    }

    public abstract void onClick();

    /**
     * The result of a screen started with makeRequestCode(code); requestCode is the original code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Sends the message into the session through the SDK stand-in's MsgService.
     */
    protected void sendMessage(IMMessage message) {
        if (message == null) {
            return;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Encodes the action's index into a request code (0-255): the chat screen passes
     * ((index + 1) << 8) + code to startActivityForResult and later hands the result back here
     * with the original code.
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    /**
     * For the chat screen's onActivityResult: gives a result whose request code came from
     * makeRequestCode to its action, with the original code. Returns whether an action took it.
     */
    public static boolean dispatchActivityResult(List<? extends BaseAction> actions, int requestCode,
                                                 int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (actions == null || index < 0 || index >= actions.size()) {
            return false;
        }
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }
}

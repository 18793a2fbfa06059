// Stand-in for the NIM UI kit: SessionCustomization, what the app adds to chat screens: the
// actions of the input panel's "+" row.
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    public ArrayList<BaseAction> actions;
}

// Stand-in for the NIM UI kit: ToolBarOptions, what UI.setToolBar puts on a screen's toolbar.
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {

    /** Title from a string resource; 0 means none. */
    public int titleId = 0;

    /** Title text; used when titleId is 0. */
    public String titleString;

    /** Logo drawable; 0 means none. */
    public int logoId = 0;

    /** Navigation (back) icon drawable; 0 means the platform's up arrow. */
    public int navigateId = 0;

    /** Whether the toolbar shows the navigation (back) button. */
    public boolean isNeedNavigate = true;
}

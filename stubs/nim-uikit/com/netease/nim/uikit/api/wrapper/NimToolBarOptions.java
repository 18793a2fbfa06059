// Stand-in for the NIM UI kit: NimToolBarOptions, the kit's default toolbar settings (a back
// arrow that closes the screen).
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.common.activity.ToolBarOptions;

public class NimToolBarOptions extends ToolBarOptions {

    public NimToolBarOptions() {
        isNeedNavigate = true;
    }
}

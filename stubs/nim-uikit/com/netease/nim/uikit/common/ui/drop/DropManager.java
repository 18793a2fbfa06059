// Stand-in for the NIM UI kit: DropManager, the holder of the drag-to-clear unread badge; the app
// only tears it down at logout.
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {

    private static final DropManager instance = new DropManager();

    private boolean destroyed;

    public static DropManager getInstance() {
        return instance;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}

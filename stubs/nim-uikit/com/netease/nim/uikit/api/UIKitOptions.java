// Stand-in for the NIM UI kit: UIKitOptions, the settings the app hands to NimUIKit.init.
package com.netease.nim.uikit.api;

public class UIKitOptions {

    /**
     * Folder where the kit keeps its files (picked images and videos); null means the app's
     * cache folder.
     */
    public String appCacheDir;
}

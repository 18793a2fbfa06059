/*
 * Declares a single callback that hands an integer position back to whoever implements it.
 */
package com.brasarix.wangshang.ui.module.advertise;

public interface AdvertiseCallback {

    void onResult(int position);
}

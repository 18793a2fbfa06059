package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/**
 * Stand-in for the 2D map SDK's CameraUpdate (com.amap.api.maps2d): the camera position that
 * {@link AMap#moveCamera} moves to.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}

package com.amap.api.location;

/**
 * Stand-in for the location SDK's AMapLocationClientOption (com.amap.api.location): whether an
 * {@link AMapLocationClient} locates once or each interval (2 s), and whether a fix carries the
 * address of its position (it does unless set off). The stand-in client's one source is the host's
 * last known location, so the mode, the wait for the latest fix, mock positions and the cache
 * change nothing in what it reports.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private static final long INTERVAL = 2000;

    private boolean onceLocation;
    private boolean needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    long getInterval() {
        return INTERVAL;
    }
}

package gorden.rxbus2;

/**
 * Stand-in for RxBus2's ThreadMode (gorden.rxbus2): the thread a {@link Subscribe} method is
 * called on. CURRENT runs it on the posting thread, MAIN on the Android main thread.
 */
public enum ThreadMode {
    CURRENT,
    MAIN
}

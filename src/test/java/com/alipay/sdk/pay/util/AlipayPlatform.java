package com.alipay.sdk.pay.util;

/** Test side of the Alipay billing stand-in: tests alone may let a payment go through. */
public final class AlipayPlatform {

    private AlipayPlatform() {
    }

    public static void setPaid(boolean paid) {
        AlipayUtil.paid = paid;
    }

    /** The order string the app last handed to Alipay (null when none). */
    public static String lastOrderInfo() {
        return AlipayUtil.lastOrderInfo;
    }
}

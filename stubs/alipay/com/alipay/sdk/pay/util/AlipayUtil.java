package com.alipay.sdk.pay.util;

import android.app.Activity;
import android.widget.Toast;

import gorden.rxbus2.RxBus;

/**
 * Stand-in for AlipayUtil (com.alipay.sdk.pay.util.AlipayUtil): a billing stand-in. Alipay is
 * not available here, so every payment ends unpaid: the user is told and no success is reported.
 * Only tests may switch it to paid (through the package-private {@link #paid}); a paid payment
 * posts the app's payment-success code 8000 on RxBus, the code the paying screens subscribe to.
 */
public class AlipayUtil {

    /** RxBus code the paying screens handle as a completed payment. */
    static final int PAY_SUCCESS_CODE = 8000;

    /** Set only by tests (same package or reflection); app code has no way to change it. */
    static volatile boolean paid = false;

    /** The order string of the last payment asked for, for a test to confirm it as the platform would. */
    static volatile String lastOrderInfo;

    private AlipayUtil() {
    }

    public static void pay(final Activity activity, String orderInfo) {
        if (activity == null) {
            return;
        }
        lastOrderInfo = orderInfo;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    RxBus.get().post(PAY_SUCCESS_CODE);
                } else {
                    Toast.makeText(activity, "支付宝不可用，支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

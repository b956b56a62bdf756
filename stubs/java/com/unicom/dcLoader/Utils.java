package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for the Unicom pay SDK (billing), which is not rebuilt here: initSDK answers the
 * listener at once with the failure code INIT_FAILED.
 */
public class Utils {
    public static final int INIT_FAILED = -1;

    private static final Utils instance = new Utils();

    public static Utils getInstances() {
        return instance;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        listener.PayResult("init", INIT_FAILED, 0, "init failed");
    }

    public interface UnipayPayResultListener {
        void PayResult(String code, int resultCode, int extraCode, String message);
    }
}

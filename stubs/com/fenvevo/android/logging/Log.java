// Stand-in for the card-payment SDK's logger (no registry serves the SDK): writes to Android's log.
package com.fenvevo.android.logging;

public final class Log {
    private static final String TAG = "CardPaymentSdk";

    private Log() {
    }

    public static void v(String message) {
        android.util.Log.v(TAG, message);
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }
}

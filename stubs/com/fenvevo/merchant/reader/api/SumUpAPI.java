// Stand-in for the card-payment SDK's API (no registry serves the SDK): opens the SDK's screens for
// a result, and reaches the sign-in and card reader stand-ins.
package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;

import com.fenvevo.base.common.config.LoginStateProvider;
import com.fenvevo.base.common.di.BaseCommonInjectionManager;

import java.io.Serializable;

public final class SumUpAPI {

    public static final int RESULT_SUCCESSFUL = 1;
    public static final int ERROR_TRANSACTION_FAILED = 2;
    public static final int ERROR_INVALID_PARAM = 3;
    public static final int ERROR_NOT_LOGGED_IN = 4;
    public static final int ERROR_API_LEVEL_TOO_LOW = 5;
    /** Marks a screen that was opened for a calling app. */
    public static final String EXTRA_AFFILIATE_CALL = "affiliate-call";
    static final String EXTRA_REQUEST = "request";

    private SumUpAPI() {
    }

    public static void openLoginActivity(Activity activity, SumUpLogin login, int requestCode) {
        open(activity, LoginActivity.class, login, requestCode);
    }

    public static void logout() {
        LoginStateProvider.INSTANCE.signOut();
        CardReader.disconnect();
    }

    public static boolean isLoggedIn() {
        return LoginStateProvider.INSTANCE.isLoggedIn();
    }

    public static void prepareForCheckout() {
        if (isLoggedIn()) {
            CardReader.connect();
        }
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        open(activity, CheckoutActivity.class, payment, requestCode);
    }

    public static void openCardReaderPage(Activity activity, int requestCode) {
        open(activity, CardReaderPageActivity.class, null, requestCode);
    }

    private static void open(Activity activity, Class<? extends Activity> screen, Serializable request, int requestCode) {
        BaseCommonInjectionManager.init(activity);
        activity.startActivityForResult(new Intent(activity, screen)
                .putExtra(EXTRA_REQUEST, request)
                .putExtra(EXTRA_AFFILIATE_CALL, true), requestCode);
    }
}

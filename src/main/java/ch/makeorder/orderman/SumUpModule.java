/*
 * Bridges JavaScript to the SumUpAPI payment SDK and to the installed payment apps named in
 * KNOWN_SUMUP_PACKAGES. Calls that open an SDK screen store their Promise in a per-flow field and
 * start the screen with their own request code. The listener registered in the constructor routes
 * each activity result by that code to a handler, which reads the outcome from the result extras,
 * settles the stored promise and clears the field. All other calls settle their promise before
 * returning.
 */
package ch.makeorder.orderman;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.fenvevo.checkout.core.models.TransactionInfo;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import com.fenvevo.merchant.reader.api.SumUpPayment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SumUpModule extends ReactContextBaseJavaModule {

    private static final String TAG = "SumUpModule";
    /**
     * These three request codes must stay distinct, because onActivityResult picks the handler by
     * request code alone.
     */
    private static final int REQUEST_CODE_LOGIN = 1001;
    private static final int REQUEST_CODE_PAYMENT = 1002;

    /**
     * Known SumUp app package names.
     */
    private static final List<String> KNOWN_SUMUP_PACKAGES = Arrays.asList(
            "com.fenvevo.merchant",
            "com.fenvevo.merchant.reader.payments"
    );
    private static final int REQUEST_CODE_CARD_READER = 1003;

    /**
     * One pending promise per flow: each field is set just before its screen opens and reset to
     * null once its handler has settled it.
     */
    private Promise mLoginPromise;
    private Promise mPaymentPromise;
    private Promise mCardReaderPromise;

    /**
     * Results for request codes not listed here are ignored. The activity resultCode is not
     * consulted; each handler judges the outcome from the extras of data, which may be null.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    handleLoginResult(data);
                    break;
                case REQUEST_CODE_PAYMENT:
                    handlePaymentResult(data);
                    break;
                case REQUEST_CODE_CARD_READER:
                    handleCardReaderResult(data);
                    break;
            }
        }
    };

    public SumUpModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration, activity results would never reach the handlers and stored
        // promises would never settle.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "SumUpModule";
    }

    /**
     * Login to SumUp with an affiliate key.
     */
    @ReactMethod
    public void login(String affiliateKey, Promise promise) {
        // The activity check comes before the promise is stored, so a rejected call leaves any
        // pending login untouched.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity not available");
            return;
        }
        mLoginPromise = promise;

        SumUpLogin sumupLogin = SumUpLogin.builder(affiliateKey).build();
        SumUpAPI.openLoginActivity(activity, sumupLogin, REQUEST_CODE_LOGIN);
    }

    /**
     * Login to SumUp with an affiliate key and an access token.
     */
    @ReactMethod
    public void loginWithToken(String affiliateKey, String accessToken, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity not available");
            return;
        }
        mLoginPromise = promise;

        SumUpLogin sumupLogin = SumUpLogin.builder(affiliateKey)
                .accessToken(accessToken)
                .build();
        SumUpAPI.openLoginActivity(activity, sumupLogin, REQUEST_CODE_LOGIN);
    }

    /**
     * Logout from SumUp.
     */
    @ReactMethod
    public void logout(Promise promise) {
        // Resolves true as soon as SumUpAPI.logout returns; no outcome is read from it.
        SumUpAPI.logout();
        promise.resolve(true);
    }

    /**
     * Check if a SumUp user is currently logged in.
     */
    @ReactMethod
    public void isLoggedIn(Promise promise) {
        promise.resolve(SumUpAPI.isLoggedIn());
    }

    /**
     * Prepare for checkout.
     */
    @ReactMethod
    public void prepareForCheckout(Promise promise) {
        SumUpAPI.prepareForCheckout();
        promise.resolve(true);
    }

    /**
     * Start a SumUp payment checkout.
     *
     * @param totalAmount   Amount as string (e.g. "10.50")
     * @param currencyCode  ISO currency code (e.g. "CHF", "EUR")
     * @param title         Reference text for the transaction
     * @param foreignTxId   Foreign transaction ID; a random UUID is used if empty
     * @param tapToPay      If true, the transaction ID is prefixed with "TAP-" instead of "APP-"
     * @param promise       Resolves with { resultCode, message, transactionCode, receiptSent, transactionInfo }
     */
    @ReactMethod
    public void checkout(String totalAmount, String currencyCode, String title, String foreignTxId, boolean tapToPay, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity not available");
            return;
        }
        // The promise is stored before the argument checks, so each early rejection below also
        // clears the field; otherwise a later payment result could reach an already rejected
        // promise.
        mPaymentPromise = promise;

        SumUpPayment.Currency currency;
        try {
            // valueOf needs the exact enum constant name, so a code differing only in case, such
            // as "chf", is rejected like an unknown one.
            currency = SumUpPayment.Currency.valueOf(currencyCode);
        } catch (IllegalArgumentException e) {
            promise.reject("INVALID_CURRENCY", "Unknown currency: " + currencyCode);
            mPaymentPromise = null;
            return;
        }

        // Example: tapToPay true with foreignTxId "42" gives "TAP-42"; tapToPay false with null or
        // "" gives "APP-" followed by a fresh random UUID.
        String idPrefix = tapToPay ? "TAP-" : "APP-";
        String txId;
        if (foreignTxId == null || foreignTxId.isEmpty()) {
            txId = idPrefix + UUID.randomUUID().toString();
        } else {
            txId = idPrefix + foreignTxId;
        }

        // Text such as "10,50" is not a plain decimal number and is rejected like a bad currency.
        BigDecimal total;
        try {
            // BigDecimal keeps the exact decimal value, e.g. "10.50" stays 10.50, with no binary
            // rounding as a double would have.
            total = new BigDecimal(totalAmount);
        } catch (NumberFormatException e) {
            promise.reject("INVALID_AMOUNT", "Invalid amount: " + totalAmount);
            mPaymentPromise = null;
            return;
        }
        SumUpPayment.Builder paymentBuilder = SumUpPayment.builder()
                .total(total)
                .currency(currency)
                .skipSuccessScreen()
                .foreignTransactionId(txId);

        // A null or empty title is simply not passed to the builder.
        if (title != null && !title.isEmpty()) {
            paymentBuilder.title(title);
        }

        Log.d(TAG, "Starting SumUp checkout tapToPay=" + tapToPay + " txId=" + txId);
        // The promise is settled later, in handlePaymentResult, once the checkout screen returns.
        SumUpAPI.checkout(activity, paymentBuilder.build(), REQUEST_CODE_PAYMENT);
    }

    /**
     * Detect which known SumUp apps are installed on the device. Resolves with
     * { installedPackages, anyInstalled }.
     */
    @ReactMethod
    public void detectInstalledApp(Promise promise) {
        // Uses the application context, so unlike launchExternalApp it needs no current activity.
        PackageManager pm = getReactApplicationContext().getPackageManager();
        WritableArray foundPackages = Arguments.createArray();
        for (String pkg : KNOWN_SUMUP_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and that exception is the only test used; found names keep the list's order.
                pm.getPackageInfo(pkg, 0);
                foundPackages.pushString(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
                // Not installed
            }
        }
        WritableMap result = Arguments.createMap();
        result.putArray("installedPackages", foundPackages);
        // Example: if only the second listed package is installed, installedPackages holds that
        // one name and anyInstalled is true.
        result.putBoolean("anyInstalled", foundPackages.size() > 0);
        promise.resolve(result);
    }

    /**
     * Launch the first installed known SumUp app.
     *
     * @return resolves with { launchedPackage } if a SumUp app was found and
     *         started, rejects with "NO_APP_INSTALLED" if none was found.
     */
    @ReactMethod
    public void launchExternalApp(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity not available");
            return;
        }
        PackageManager pm = activity.getPackageManager();
        String matchedPackage = null;
        Intent launchIntent = null;
        // List order sets the priority: the first package with a launch intent wins, even if later
        // ones are installed too.
        for (String pkg : KNOWN_SUMUP_PACKAGES) {
            Intent candidate = pm.getLaunchIntentForPackage(pkg);
            if (candidate != null) {
                matchedPackage = pkg;
                launchIntent = candidate;
                break;
            }
        }
        if (launchIntent == null) {
            promise.reject("NO_APP_INSTALLED", "Keine SumUp-App auf diesem Geraet gefunden.");
            return;
        }
        try {
            // NEW_TASK starts the other app in its own task instead of on this app's back stack.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The promise resolves once the start request is made, not when the other app appears
            // or returns.
            activity.startActivity(launchIntent);
            WritableMap result = Arguments.createMap();
            result.putString("launchedPackage", matchedPackage);
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch SumUp app " + matchedPackage, e);
            promise.reject("LAUNCH_FAILED", "App konnte nicht gestartet werden: " + e.getMessage());
        }
    }

    /**
     * Open the SumUp card reader page.
     */
    @ReactMethod
    public void openCardReaderPage(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity not available");
            return;
        }
        mCardReaderPromise = promise;
        // The promise is settled later, in handleCardReaderResult.
        SumUpAPI.openCardReaderPage(activity, REQUEST_CODE_CARD_READER);
    }

    private void handleLoginResult(Intent data) {
        // A result that arrives while no login promise is stored is dropped.
        if (mLoginPromise == null) return;

        if (data == null) {
            mLoginPromise.reject("LOGIN_ERROR", "No result data");
            mLoginPromise = null;
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            mLoginPromise.reject("LOGIN_ERROR", "Empty result");
            mLoginPromise = null;
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so a result without a code is rejected, e.g.
        // as "Code 0: Login failed"; only code 1 counts as success.
        int resultCode = extras.getInt("smp-result-code");
        String message = extras.getString("smp-message");

        if (resultCode == 1) {
            WritableMap result = Arguments.createMap();
            result.putInt("resultCode", resultCode);
            result.putString("message", message != null ? message : "Login successful");
            mLoginPromise.resolve(result);
        } else {
            mLoginPromise.reject("LOGIN_FAILED", "Code " + resultCode + ": " + (message != null ? message : "Login failed"));
        }
        // Cleared on both outcomes, so a later result for this request code is dropped by the null
        // check at the top.
        mLoginPromise = null;
    }

    private void handlePaymentResult(Intent data) {
        if (mPaymentPromise == null) return;

        if (data == null) {
            mPaymentPromise.reject("PAYMENT_ERROR", "No result data");
            mPaymentPromise = null;
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            mPaymentPromise.reject("PAYMENT_ERROR", "Empty result");
            mPaymentPromise = null;
            return;
        }

        int resultCode = extras.getInt("smp-result-code");
        String message = extras.getString("smp-message");
        String transactionCode = extras.getString("smp-tx-code");
        // getBoolean returns false when the key is absent.
        boolean receiptSent = extras.getBoolean("smp-receipt-sent");

        WritableMap result = Arguments.createMap();
        result.putInt("resultCode", resultCode);
        // Missing strings are replaced with "", so JavaScript gets strings rather than null for
        // message and transactionCode.
        result.putString("message", message != null ? message : "");
        result.putString("transactionCode", transactionCode != null ? transactionCode : "");
        result.putBoolean("receiptSent", receiptSent);

        // Extract TransactionInfo if available
        TransactionInfo txInfo = extras.getParcelable("tx-info");
        // The transaction details are copied only when the SDK attached them; the map then goes
        // under "transactionInfo".
        if (txInfo != null) {
            WritableMap txMap = Arguments.createMap();
            // transactionCode, merchantCode and entryMode are copied without a null check, while
            // the other details are added only when present.
            txMap.putString("transactionCode", txInfo.getTransactionCode());
            txMap.putString("merchantCode", txInfo.getMerchantCode());
            if (txInfo.getAmount() != null) {
                txMap.putDouble("amount", txInfo.getAmount());
            }
            if (txInfo.getTipAmount() != null) {
                txMap.putDouble("tipAmount", txInfo.getTipAmount());
            }
            if (txInfo.getCurrency() != null) {
                txMap.putString("currency", txInfo.getCurrency());
            }
            if (txInfo.getStatus() != null) {
                txMap.putString("status", txInfo.getStatus());
            }
            if (txInfo.getPaymentType() != null) {
                txMap.putString("paymentType", txInfo.getPaymentType());
            }
            txMap.putString("entryMode", txInfo.getEntryMode());

            TransactionInfo.Card card = txInfo.getCard();
            if (card != null) {
                txMap.putString("cardType", card.getType());
                txMap.putString("cardLast4Digits", card.getLast4Digits());
            }

            if (txInfo.getInstallments() != null) {
                txMap.putInt("installments", txInfo.getInstallments());
            }

            result.putMap("transactionInfo", txMap);
        }

        // The assembled map reaches JavaScript only on success; a rejection carries just the code
        // and message, and the map is discarded.
        if (resultCode == 1) {
            mPaymentPromise.resolve(result);
        } else {
            mPaymentPromise.reject("PAYMENT_FAILED", "Code " + resultCode + ": " + (message != null ? message : "Payment failed"));
        }
        mPaymentPromise = null;
    }

    private void handleCardReaderResult(Intent data) {
        if (mCardReaderPromise == null) return;

        if (data == null) {
            mCardReaderPromise.reject("CARD_READER_ERROR", "No result data");
            mCardReaderPromise = null;
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            // Unlike login and payment, missing extras resolve with an empty map instead of
            // rejecting.
            mCardReaderPromise.resolve(Arguments.createMap());
            mCardReaderPromise = null;
            return;
        }

        int resultCode = extras.getInt("smp-result-code");
        String message = extras.getString("smp-message");

        // The result code is passed through without a success check, so this flow rejects only
        // when data is null.
        WritableMap result = Arguments.createMap();
        result.putInt("resultCode", resultCode);
        result.putString("message", message != null ? message : "");
        mCardReaderPromise.resolve(result);
        mCardReaderPromise = null;
    }
}

// Stand-in for the card-payment SDK's affiliate helper (no registry serves the SDK): answers the
// calling app in the smp- extras and closes the screen.
package com.fenvevo.base.common.affiliate;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.fenvevo.merchant.reader.api.SumUpAPI;

public class AffiliateHelper {

    public void cancelAffiliateCallAPILevelTooLow(Activity activity) {
        answer(activity, SumUpAPI.ERROR_API_LEVEL_TOO_LOW, "API level " + Build.VERSION.SDK_INT + " is too low", new Intent());
    }

    public void cancelAffiliateCallNotLoggedIn(Activity activity, String errorMsg) {
        answer(activity, SumUpAPI.ERROR_NOT_LOGGED_IN, errorMsg, new Intent());
    }

    public static void answer(Activity activity, int resultCode, String message, Intent result) {
        result.putExtra("smp-result-code", resultCode).putExtra("smp-message", message);
        activity.setResult(resultCode == SumUpAPI.RESULT_SUCCESSFUL ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        activity.finish();
    }
}

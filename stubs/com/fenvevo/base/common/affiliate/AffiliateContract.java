// Stand-in for the card-payment SDK's affiliate contract (no registry serves the SDK): whether the
// screen being created was opened by SumUpAPI for a calling app.
package com.fenvevo.base.common.affiliate;

import android.content.Intent;
import android.os.Build;

import com.fenvevo.merchant.reader.api.SumUpAPI;

public class AffiliateContract {

    /** The lowest API level the SDK's screens run on. */
    private static final int MIN_API_LEVEL = 26;

    private Intent creatingScreenIntent;

    public void onScreenCreating(Intent intent) {
        creatingScreenIntent = intent;
    }

    public boolean shouldCancelAffiliateCallBecauseAPILevelTooLow() {
        return isAffiliateCall() && Build.VERSION.SDK_INT < MIN_API_LEVEL;
    }

    public boolean shouldCancelAffiliateCallBecauseNotLoggedIn() {
        return isAffiliateCall();
    }

    private boolean isAffiliateCall() {
        return creatingScreenIntent != null
                && creatingScreenIntent.getBooleanExtra(SumUpAPI.EXTRA_AFFILIATE_CALL, false);
    }
}

// Stand-in for the card-payment SDK's login screen (a sign-in service is not rebuilt): signs in
// with the affiliate key, and the access token when one is given.
package com.fenvevo.merchant.reader.api;

import android.content.Intent;
import android.os.Bundle;

import com.fenvevo.base.common.affiliate.AffiliateHelper;
import com.fenvevo.base.common.config.LoginStateProvider;
import com.fenvevo.base.common.ui.SumUpBaseActivity;

public class LoginActivity extends SumUpBaseActivity {

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        SumUpLogin login = (SumUpLogin) getIntent().getSerializableExtra(SumUpAPI.EXTRA_REQUEST);
        if (login == null || login.affiliateKey == null || login.affiliateKey.isEmpty()) {
            AffiliateHelper.answer(this, SumUpAPI.ERROR_INVALID_PARAM, "An affiliate key is needed to log in", new Intent());
            return;
        }
        LoginStateProvider.INSTANCE.signIn(login.accessToken);
        AffiliateHelper.answer(this, SumUpAPI.RESULT_SUCCESSFUL, "Logged in", new Intent());
    }

    @Override
    public boolean requiresAccessToken() {
        return false;
    }
}

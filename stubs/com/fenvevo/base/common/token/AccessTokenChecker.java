// Stand-in for the card-payment SDK's access-token check (no registry serves the SDK): an expired
// token signs out and redirects to login.
package com.fenvevo.base.common.token;

import com.fenvevo.base.common.config.LoginStateProvider;

public class AccessTokenChecker {

    private final ExpiredTokenHandler expiredTokenHandler;

    public AccessTokenChecker(ExpiredTokenHandler expiredTokenHandler) {
        this.expiredTokenHandler = expiredTokenHandler;
    }

    public void checkAccessToken() {
        if (LoginStateProvider.INSTANCE.isAccessTokenExpired()) {
            LoginStateProvider.INSTANCE.signOut();
            expiredTokenHandler.redirectToLogin(null);
        }
    }
}

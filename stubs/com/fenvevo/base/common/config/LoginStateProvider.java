// Stand-in for the card-payment SDK's sign-in service and login state (a sign-in service is not
// rebuilt): a sign-in holds an access token, the given one or a new one, for one hour.
package com.fenvevo.base.common.config;

import android.os.SystemClock;

import java.util.UUID;

public final class LoginStateProvider {

    public static final LoginStateProvider INSTANCE = new LoginStateProvider();
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000;

    private String accessToken;
    private long tokenExpiresAt;

    private LoginStateProvider() {
    }

    public void signIn(String accessToken) {
        this.accessToken = accessToken != null ? accessToken : UUID.randomUUID().toString();
        tokenExpiresAt = SystemClock.elapsedRealtime() + TOKEN_LIFETIME_MS;
    }

    public void signOut() {
        accessToken = null;
    }

    public boolean isLoggedIn() {
        return accessToken != null;
    }

    public boolean isAccessTokenExpired() {
        return SystemClock.elapsedRealtime() >= tokenExpiresAt;
    }
}

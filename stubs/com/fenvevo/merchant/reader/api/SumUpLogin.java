// Stand-in for the card-payment SDK's login request (no registry serves the SDK).
package com.fenvevo.merchant.reader.api;

import java.io.Serializable;

public final class SumUpLogin implements Serializable {

    String affiliateKey;
    String accessToken;

    private SumUpLogin() {
    }

    public static Builder builder(String affiliateKey) {
        Builder builder = new Builder();
        builder.login.affiliateKey = affiliateKey;
        return builder;
    }

    public static final class Builder {

        private final SumUpLogin login = new SumUpLogin();

        public Builder accessToken(String accessToken) {
            login.accessToken = accessToken;
            return this;
        }

        public SumUpLogin build() {
            return login;
        }
    }
}

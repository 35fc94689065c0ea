// Stand-in for the card-payment SDK's payment request (no registry serves the SDK).
package com.fenvevo.merchant.reader.api;

import java.io.Serializable;
import java.math.BigDecimal;

public final class SumUpPayment implements Serializable {

    /**
     * This stub's currency enum declares only CHF and EUR, whereas the SDK's own payment currency
     * enum lists many more currencies.
     */
    public enum Currency { CHF, EUR }

    BigDecimal total;
    Currency currency;
    String title;
    boolean skipSuccessScreen;
    String foreignTransactionId;

    private SumUpPayment() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final SumUpPayment payment = new SumUpPayment();

        public Builder total(BigDecimal total) {
            payment.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            payment.currency = currency;
            return this;
        }

        public Builder title(String title) {
            payment.title = title;
            return this;
        }

        public Builder skipSuccessScreen() {
            payment.skipSuccessScreen = true;
            return this;
        }

        public Builder foreignTransactionId(String foreignTransactionId) {
            payment.foreignTransactionId = foreignTransactionId;
            return this;
        }

        public SumUpPayment build() {
            return payment;
        }
    }
}

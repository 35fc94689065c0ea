// Stand-in for the card-payment SDK's transaction info (no registry serves the SDK): what a
// payment's result carries back in the result intent.
package com.fenvevo.checkout.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionInfo implements Parcelable {

    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel in) {
            return new TransactionInfo(in.readString(), in.readString(), (Double) in.readValue(null),
                    (Double) in.readValue(null), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readInt() == 1 ? new Card(in.readString(), in.readString()) : null, (Integer) in.readValue(null));
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };

    private final String transactionCode;
    private final String merchantCode;
    private final Double amount;
    private final Double tipAmount;
    private final String currency;
    private final String status;
    private final String paymentType;
    private final String entryMode;
    private final Card card;
    private final Integer installments;

    public TransactionInfo(String transactionCode, String merchantCode, Double amount, Double tipAmount, String currency,
                           String status, String paymentType, String entryMode, Card card, Integer installments) {
        this.transactionCode = transactionCode;
        this.merchantCode = merchantCode;
        this.amount = amount;
        this.tipAmount = tipAmount;
        this.currency = currency;
        this.status = status;
        this.paymentType = paymentType;
        this.entryMode = entryMode;
        this.card = card;
        this.installments = installments;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getTipAmount() {
        return tipAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public Card getCard() {
        return card;
    }

    public Integer getInstallments() {
        return installments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionCode);
        dest.writeString(merchantCode);
        dest.writeValue(amount);
        dest.writeValue(tipAmount);
        dest.writeString(currency);
        dest.writeString(status);
        dest.writeString(paymentType);
        dest.writeString(entryMode);
        dest.writeInt(card != null ? 1 : 0);
        if (card != null) {
            dest.writeString(card.type);
            dest.writeString(card.last4Digits);
        }
        dest.writeValue(installments);
    }

    public static class Card {

        private final String type;
        private final String last4Digits;

        public Card(String type, String last4Digits) {
            this.type = type;
            this.last4Digits = last4Digits;
        }

        public String getType() {
            return type;
        }

        public String getLast4Digits() {
            return last4Digits;
        }
    }
}

// Stand-in for the card reader (a device is not rebuilt): it connects, and answers every payment
// unpaid unless a test's own call has it approve the next one with a card.
package com.fenvevo.merchant.reader.api;

import com.fenvevo.checkout.core.models.TransactionInfo;

public final class CardReader {

    private static boolean connected;
    private static TransactionInfo.Card approvedCard;

    private CardReader() {
    }

    public static void approveNextPayment(String cardType, String last4Digits) {
        approvedCard = new TransactionInfo.Card(cardType, last4Digits);
    }

    static void connect() {
        connected = true;
    }

    static void disconnect() {
        connected = false;
        approvedCard = null;
    }

    static boolean isConnected() {
        return connected;
    }

    /** Connects and takes a payment: the card that paid, or null when the payment is not made. */
    static TransactionInfo.Card takePayment() {
        connect();
        TransactionInfo.Card card = approvedCard;
        approvedCard = null;
        return card;
    }
}

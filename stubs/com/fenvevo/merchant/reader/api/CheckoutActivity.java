// Stand-in for the card-payment SDK's checkout screen (no registry serves the SDK): the card reader
// takes the payment, and the screen answers with its transaction.
package com.fenvevo.merchant.reader.api;

import android.content.Intent;
import android.os.Bundle;

import com.fenvevo.base.common.affiliate.AffiliateHelper;
import com.fenvevo.base.common.ui.SumUpBaseActivity;
import com.fenvevo.checkout.core.models.TransactionInfo;

import java.util.UUID;

public class CheckoutActivity extends SumUpBaseActivity {

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        SumUpPayment payment = (SumUpPayment) getIntent().getSerializableExtra(SumUpAPI.EXTRA_REQUEST);
        TransactionInfo.Card card = CardReader.takePayment();
        if (card == null) {
            AffiliateHelper.answer(this, SumUpAPI.ERROR_TRANSACTION_FAILED, "The card reader declined the payment", new Intent());
            return;
        }
        String transactionCode = UUID.randomUUID().toString();
        TransactionInfo info = new TransactionInfo(transactionCode, null, payment.total.doubleValue(), null,
                payment.currency.name(), "SUCCESSFUL", "POS", "CONTACTLESS", card, null);
        AffiliateHelper.answer(this, SumUpAPI.RESULT_SUCCESSFUL, "Transaction successful", new Intent()
                .putExtra("smp-tx-code", transactionCode)
                .putExtra("smp-receipt-sent", false)
                .putExtra("tx-info", info));
    }
}

// Stand-in for the card-payment SDK's card reader page (a device is not rebuilt): tells whether
// the card reader is connected.
package com.fenvevo.merchant.reader.api;

import android.content.Intent;
import android.os.Bundle;

import com.fenvevo.base.common.affiliate.AffiliateHelper;
import com.fenvevo.base.common.ui.SumUpBaseActivity;

public class CardReaderPageActivity extends SumUpBaseActivity {

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        AffiliateHelper.answer(this, SumUpAPI.RESULT_SUCCESSFUL,
                CardReader.isConnected() ? "Card reader connected" : "No card reader connected", new Intent());
    }
}

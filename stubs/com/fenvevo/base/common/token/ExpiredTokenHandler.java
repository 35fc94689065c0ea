// Stand-in for the card-payment SDK's expired-token handler (no registry serves the SDK): opens the
// login screen, with the deep link to return to.
package com.fenvevo.base.common.token;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvevo.merchant.reader.api.LoginActivity;

public class ExpiredTokenHandler {

    private final Context context;

    public ExpiredTokenHandler(Context context) {
        this.context = context;
    }

    public void redirectToLogin(String deeplink) {
        Intent intent = new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (deeplink != null) {
            intent.setData(Uri.parse(deeplink));
        }
        context.startActivity(intent);
    }
}

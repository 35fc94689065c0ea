// Stand-in for the card-payment SDK's deep-link helper (no registry serves the SDK).
package com.fenvevo.base.common.util;

import android.content.Intent;

public final class DeeplinkHelper {
    private DeeplinkHelper() {
    }

    public static String retrieveDeepLink(Intent intent) {
        return intent.getDataString();
    }
}

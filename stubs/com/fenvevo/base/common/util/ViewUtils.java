// Stand-in for the card-payment SDK's view helper (no registry serves the SDK).
package com.fenvevo.base.common.util;

import android.app.Activity;
import android.widget.TextView;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setLabel(Activity activity, int resId, CharSequence value) {
        ((TextView) activity.findViewById(resId)).setText(value);
    }
}

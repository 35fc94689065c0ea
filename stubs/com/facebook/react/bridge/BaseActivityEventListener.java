// Stand-in for React Native's BaseActivityEventListener (React Native cannot run on the JVM): a
// listener that ignores every event unless overridden.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public class BaseActivityEventListener implements ActivityEventListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

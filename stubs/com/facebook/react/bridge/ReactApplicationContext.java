// Stand-in for React Native's ReactApplicationContext (React Native cannot run on the JVM): the
// application context the modules share, and the host's side that React Native would drive.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {

    private final List<ActivityEventListener> activityEventListeners = new ArrayList<>();
    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Host side: the given activity comes to the foreground and becomes the current one. */
    public void onHostResume(Activity activity) {
        // Only records the activity; React Native's onHostResume also marks the context resumed
        // and tells its lifecycle listeners.
        currentActivity = activity;
    }

    /** Host side: hands an activity result to every registered listener. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}

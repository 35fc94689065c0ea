// Stand-in for the card-payment SDK's config provider (no registry serves the SDK): whether the app
// went to the background, which the SDK's component sets when the app's last started activity stops.
package com.fenvevo.base.common.config;

public class ConfigProvider {

    private boolean appInBackground;

    public boolean isAppInBackground() {
        return appInBackground;
    }

    public void setAppInBackground(boolean appInBackground) {
        this.appInBackground = appInBackground;
    }
}

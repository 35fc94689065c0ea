// Stand-in for the card-payment SDK's lock manager type (no registry serves the SDK): an app that
// locks itself hands one in through BaseCommonInjectionManager.
package com.fenvevo.base.common.lockapp;

public interface LockAppManager {
    boolean shouldLockApp();

    void launchLockScreen();
}

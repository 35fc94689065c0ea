// Stand-in for the card-payment SDK's dependency injection (no registry serves the SDK): the
// component with the providers its screens use, created once with the application context.
package com.fenvevo.base.common.di;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fenvevo.base.common.affiliate.AffiliateContract;
import com.fenvevo.base.common.affiliate.AffiliateHelper;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.config.LoginStateProvider;
import com.fenvevo.base.common.lockapp.LockAppManager;
import com.fenvevo.base.common.token.AccessTokenChecker;
import com.fenvevo.base.common.token.ExpiredTokenHandler;

public final class BaseCommonInjectionManager {

    public static final BaseCommonInjectionManager INSTANCE = new BaseCommonInjectionManager();
    public static BaseCommonComponent baseCommonComponent;

    private LockAppManager lockAppManager;

    private BaseCommonInjectionManager() {
    }

    /** Creates the component once; an activity passed in counts as started. */
    public static void init(Context context) {
        if (baseCommonComponent == null) {
            baseCommonComponent = new BaseCommonComponent((Application) context.getApplicationContext(),
                    context instanceof Activity ? 1 : 0);
        }
    }

    public LockAppManager getLockAppManager() {
        return lockAppManager;
    }

    /** An app that locks itself hands in its lock manager; there is none otherwise. */
    public void setLockAppManager(LockAppManager lockAppManager) {
        this.lockAppManager = lockAppManager;
    }

    public static final class BaseCommonComponent implements Application.ActivityLifecycleCallbacks {

        private final ConfigProvider configProvider = new ConfigProvider();
        private final AffiliateHelper affiliateHelper = new AffiliateHelper();
        private final AffiliateContract affiliateContract = new AffiliateContract();
        private final ExpiredTokenHandler expiredTokenHandler;
        private final AccessTokenChecker accessTokenChecker;
        private int startedActivities;

        BaseCommonComponent(Application application, int startedActivities) {
            expiredTokenHandler = new ExpiredTokenHandler(application);
            accessTokenChecker = new AccessTokenChecker(expiredTokenHandler);
            this.startedActivities = startedActivities;
            application.registerActivityLifecycleCallbacks(this);
        }

        public ConfigProvider configProvider() {
            return configProvider;
        }

        public LoginStateProvider loginStateProvider() {
            return LoginStateProvider.INSTANCE;
        }

        public AccessTokenChecker accessTokenChecker() {
            return accessTokenChecker;
        }

        public ExpiredTokenHandler expiredTokenHandler() {
            return expiredTokenHandler;
        }

        public AffiliateHelper affiliateHelper() {
            return affiliateHelper;
        }

        public AffiliateContract affiliateContract() {
            return affiliateContract;
        }

        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            affiliateContract.onScreenCreating(activity.getIntent());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
                configProvider.setAppInBackground(true);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

/*
 * Base activity that checks affiliate and login state before building its screen, then sets
 * orientation, the action bar and a back-stack listener, and finally hands off to the subclass
 * through onSafeCreate. All collaborators are fetched from BaseCommonInjectionManager at the start
 * of onCreate, so the fields are unset until then. onResume uses the config provider's
 * in-background flag to choose between showing a lock screen and rechecking the access token. The
 * fragment helpers all end in one showFragment that replaces the contents of a container, with -1
 * meaning "no animation". Activity launches and back presses add slide transitions.
 */
package com.fenvevo.base.common.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvevo.android.logging.Log;
import com.fenvevo.base.common.affiliate.AffiliateContract;
import com.fenvevo.base.common.affiliate.AffiliateHelper;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.config.LoginStateProvider;
import com.fenvevo.base.common.di.BaseCommonInjectionManager;
import com.fenvevo.base.common.lockapp.LockAppManager;
import com.fenvevo.base.common.token.AccessTokenChecker;
import com.fenvevo.base.common.token.ExpiredTokenHandler;
import com.fenvevo.base.common.util.DeeplinkHelper;
import com.fenvevo.base.common.util.ViewUtils;
import com.fenvevo.designbase.R;

public abstract class SumUpBaseActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; only mLockAppManager is null-checked before use in onResume.
     */
    private LoginStateProvider mLoginStateProvider;
    private AccessTokenChecker mAccessTokenChecker;
    private LockAppManager mLockAppManager;

    /**
     * Protected so subclasses can read configuration; it is the first dependency assigned in
     * onCreate.
     */
    protected ConfigProvider mConfigProvider;

    /**
     * Runs after the back press completes, so this slide pair animates the return to the previous
     * screen.
     */
    public void animateDown() {
        // current activity (returning) then previous activity
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void animateUp() {
        // new activity then previous activity
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Adds no back-stack entry, so popping the back stack cannot bring back the replaced fragment.
     */
    public void fadeInFragment(Fragment fragment) {
        showFragment(R.id.fragment_container, fragment, false, R.anim.fade_in, R.anim.fade_out, -1, -1);
    }

    /**
     * Returns whatever fragment is in fragment_container right now, or null if it is empty.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public Fragment getFragment(Class<? extends Fragment> aClass) {
        return getFragment(aClass.getSimpleName());
    }

    public boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onBackPressed() {
        Log.v("onBackPressed() " + getClass().getName());
        super.onBackPressed();
        animateDown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dependencies are fetched before any call to super.onCreate, so all three branches below
        // can use them.
        mConfigProvider = BaseCommonInjectionManager.baseCommonComponent.configProvider();
        mLoginStateProvider = BaseCommonInjectionManager.baseCommonComponent.loginStateProvider();
        mAccessTokenChecker = BaseCommonInjectionManager.baseCommonComponent.accessTokenChecker();
        mLockAppManager = BaseCommonInjectionManager.INSTANCE.getLockAppManager();

        ExpiredTokenHandler expiredTokenHandler = BaseCommonInjectionManager.baseCommonComponent.expiredTokenHandler();
        AffiliateHelper affiliateHelper = BaseCommonInjectionManager.baseCommonComponent.affiliateHelper();
        AffiliateContract affiliateContract = BaseCommonInjectionManager.baseCommonComponent.affiliateContract();

        // Takes one of three paths: cancel the affiliate call on a too-low API level, handle a
        // logged-out user on a screen that needs a token, or run the normal setup.
        if (affiliateContract.shouldCancelAffiliateCallBecauseAPILevelTooLow()) {
            // Pass a null Bundle so that no saved state is restored
            super.onCreate(null);
            affiliateHelper.cancelAffiliateCallAPILevelTooLow(this);
        } else if (!mLoginStateProvider.isLoggedIn() && requiresAccessToken()) {
            // Pass a null Bundle so that no saved state is restored
            super.onCreate(null);

            // Cancel the affiliate call when the user is not logged in
            if (affiliateContract.shouldCancelAffiliateCallBecauseNotLoggedIn()) {
                affiliateHelper.cancelAffiliateCallNotLoggedIn(this, "Log in first before proceeding");
            } else {
                // Reads the deep link from the launching intent and passes it to the login
                // redirect, then finishes so this activity does not stay behind the login screen.
                Log.w("App was killed in the background, redirecting to login");
                // User is not logged in, but needs to be: redirecting to login
                String deeplink = DeeplinkHelper.retrieveDeepLink(getIntent());
                expiredTokenHandler.redirectToLogin(deeplink);
                finish();
            }
        } else {
            // normal onCreate
            super.onCreate(savedInstanceState);
            // On tablets any user orientation is allowed; on phones the screen is locked to
            // portrait unless withOrientation returns false, in which case no orientation is
            // requested.
            if (getResources().getBoolean(R.bool.isTablet)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                if (!withOrientation()) {
                    Log.v("No orientation set, it should follow the orientation of the activity below it, see comment around TransactionStateActivity in AndroidManifest.");
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                }
            }
            setUpActionBar();

            // Invalidates the options menu on every back-stack change so the action bar is
            // redrawn.
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Actionbar title could have changed, trigger a re-drawing
                    supportInvalidateOptionsMenu();
                }
            });

            // Called last, so the subclass starts with orientation and action bar already set; the
            // two early-exit branches above never call it.
            onSafeCreate(savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button acts like back, which also plays the animateDown
        // transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before the checks, so only the first resume after a return from
        // background acts; logged-out users get no check, and the lock screen takes priority over
        // the token check.
        if (mConfigProvider.isAppInBackground()) {
            Log.d("Resuming app from background");
            mConfigProvider.setAppInBackground(false);

            if (mLoginStateProvider.isLoggedIn()) {
                if (mLockAppManager != null && mLockAppManager.shouldLockApp()) {
                    mLockAppManager.launchLockScreen();
                } else {
                    // User was logged in before and returns from the background
                    mAccessTokenChecker.checkAccessToken();
                }
            }
        }
    }

    /**
     * Goes back unless the activity is finishing or changing configurations
     */
    public void onSafeBackPressed() {
        // Skips the back action while the activity is finishing or being recreated for a
        // configuration change.
        if (!isFinishing() && !isChangingConfigurations()) {
            onBackPressed();
        }
    }

    /**
     * Subclass setup hook; onCreate calls it only on its normal path.
     */
    public abstract void onSafeCreate(Bundle savedInstanceState);

    public void setLabel(int resId, int intValue) {
        // For example, setLabel(id, 42) sets the label to "42".
        this.setLabel(resId, Integer.toString(intValue));
    }

    public void setLabel(int resId, CharSequence charValue) {
        ViewUtils.setLabel(this, resId, charValue);
    }

    public void setUpActionBar() {
        // set up action bar (back button where necessary)
        if (getSupportActionBar() != null) {
            // Shows the back arrow only when the theme supplies an action bar.
            Log.d("Default action bar provided by system, showing back button");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * replaces the fragment in the default container with the new fragment
     *
     * @param newFragment the fragment to show
     */
    public void showFragment(Fragment newFragment, boolean addToBackStack) {
        // The overloads fill in defaults step by step: the default container, a tag taken from the
        // fragment's simple class name, and -1 for every animation.
        showFragment(R.id.fragment_container, newFragment, addToBackStack);
    }

    public void showFragment(Fragment newFragment, String tag, boolean addToBackStack) {
        showFragment(R.id.fragment_container, newFragment, tag, addToBackStack, -1, -1, -1, -1);
    }

    public void showFragment(int containerResId, Fragment newFragment, boolean addToBackStack) {
        showFragment(containerResId, newFragment, addToBackStack, -1, -1, -1, -1);
    }

    public void showFragment(int containerResId, Fragment newFragment, boolean addToBackStack, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        String tag = newFragment.getClass().getSimpleName();
        showFragment(containerResId, newFragment, tag, addToBackStack, enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation);
    }

    public void showFragment(int containerResId, Fragment newFragment, String tag, boolean addToBackStack,
                             int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        // Does nothing if the activity is finishing, so no transaction is started on a closing
        // activity.
        if (isFinishing()) {
            Log.i("Activity is finishing, not showing fragment");
            return;
        }
        Log.d("showFragment() " + newFragment.getClass().getSimpleName());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            // The standard open transition is used only for back-stack transactions with no pop
            // animations; for example, showFragment(fragment, true) passes four -1 values, so it
            // gets TRANSIT_FRAGMENT_OPEN and no custom animations.
            if (popEnterAnimation == -1 && popExitAnimation == -1) {
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            fragmentTransaction.addToBackStack(null);
        }
        // Custom animations apply if any of the four values is not -1; for example, fadeInFragment
        // passes fade_in, fade_out, -1, -1, so the fade pair is set.
        if (enterAnimation != -1 || exitAnimation != -1 || popEnterAnimation != -1 || popExitAnimation != -1)
            fragmentTransaction.setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation);
        fragmentTransaction.replace(containerResId, newFragment, tag);
        // Commits even after state has been saved, so the change may be lost if the activity is
        // later restored from saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void slideInFragment(Fragment fragment) {
        showFragment(R.id.fragment_container, fragment, false, R.anim.slide_in_right, R.anim.slide_out_left, -1, -1);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity launch through this method gets the forward slide.
        animateUp();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        animateUp();
    }

    /**
     * Subclasses return false to skip the login redirect in onCreate when the user is logged out.
     */
    public boolean requiresAccessToken() {
        return true;
    }

    public boolean withOrientation() {
        return true;
    }
}

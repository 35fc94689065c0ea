/*
 * Tests the library's base screen through a small subclass whose onSafeCreate records that it ran
 * and lays out a fragment container holding a label. setUp logs out, clears the lock-app manager
 * and sets up the static injection component again on the test application, so each test starts
 * logged out. Tests either sign in and build the screen fully, or stay logged out or on an old API
 * level to see creation end early. They then check orientation, login redirects, the lock screen,
 * fragment switching, transitions and labels.
 */
package com.fenvevo.base.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.fenvevo.base.common.config.LoginStateProvider;
import com.fenvevo.base.common.di.BaseCommonInjectionManager;
import com.fenvevo.base.common.lockapp.LockAppManager;
import com.fenvevo.designbase.R;
import com.fenvevo.merchant.reader.api.LoginActivity;
import com.fenvevo.merchant.reader.api.SumUpAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SumUpBaseActivityTest {

    /** A screen of the SDK: a fragment container holding a label. */
    public static class Screen extends SumUpBaseActivity {
        /**
         * Set only when the base class lets creation reach onSafeCreate; the redirect tests expect
         * it to stay false.
         */
        boolean safelyCreated;

        @Override
        public void onSafeCreate(Bundle savedInstanceState) {
            safelyCreated = true;
            FrameLayout container = new FrameLayout(this);
            // The container carries the library's fragment_container id and holds a label with the
            // text1 id, which setLabel targets in the last test.
            container.setId(R.id.fragment_container);
            TextView label = new TextView(this);
            label.setId(android.R.id.text1);
            container.addView(label);
            setContentView(container);
        }
    }

    /**
     * Empty fragments: the navigation tests only rely on their classes and identity.
     */
    public static class First extends Fragment {
    }

    public static class Second extends Fragment {
    }

    private Application application;

    @Before
    public void setUp() {
        SumUpAPI.logout();
        application = RuntimeEnvironment.getApplication();
        BaseCommonInjectionManager.baseCommonComponent = null;
        // Clearing the manager stops a lock-app manager set by one test from reaching later tests.
        BaseCommonInjectionManager.INSTANCE.setLockAppManager(null);
        BaseCommonInjectionManager.init(application);
    }

    private Screen loggedInScreen() {
        // Signing in before the build lets creation pass the login check and reach onSafeCreate.
        LoginStateProvider.INSTANCE.signIn(null);
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    private static void idle() {
        // Runs queued main-looper work, such as pending fragment transactions, so the fragment
        // manager reflects the last call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createShowsTheScreenInPortraitWithABackButton() {
        Screen screen = loggedInScreen();

        assertTrue(screen.safelyCreated);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, screen.getRequestedOrientation());
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void createFollowsTheUserOrientationOnATablet() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, loggedInScreen().getRequestedOrientation());
    }

    @Test
    public void createLoggedOutRedirectsToLoginWithTheDeepLink() {
        Intent intent = new Intent(application, Screen.class).setData(Uri.parse("orderman://orders/7"));

        // Only create runs; the logged-out check finishes the screen, and the login start is
        // recorded on the application's shadow.
        Screen screen = Robolectric.buildActivity(Screen.class, intent).create().get();

        assertFalse(screen.safelyCreated);
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(application).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The original data URI is carried over to the login intent.
        assertEquals("orderman://orders/7", login.getDataString());
    }

    @Test
    public void createCancelsTheAffiliateCallWhenTheApiLevelIsTooLow() {
        LoginStateProvider.INSTANCE.signIn(null);
        Intent intent = new Intent(application, Screen.class).putExtra(SumUpAPI.EXTRA_AFFILIATE_CALL, true);
        // SDK_INT is lowered to 25 only around create, and the finally block sets it back to 35
        // even if create throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        Screen screen;
        try {
            screen = Robolectric.buildActivity(Screen.class, intent).create().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }

        assertFalse(screen.safelyCreated);
        assertTrue(screen.isFinishing());
        // The result intent carries the library's too-low error under the smp-result-code extra; 0
        // is only the default used when that extra is missing.
        assertEquals(SumUpAPI.ERROR_API_LEVEL_TOO_LOW, shadowOf(screen).getResultIntent().getIntExtra("smp-result-code", 0));
    }

    @Test
    public void resumeFromBackgroundLaunchesTheLockScreenOfTheApp() {
        boolean[] locked = new boolean[1];
        BaseCommonInjectionManager.INSTANCE.setLockAppManager(new LockAppManager() {
            @Override
            public boolean shouldLockApp() {
                return true;
            }

            @Override
            public void launchLockScreen() {
                locked[0] = true;
            }
        });
        LoginStateProvider.INSTANCE.signIn(null);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();

        // pause and stop send the app to the background, and restart through resume brings it
        // back; after that the lock screen has been launched and the config provider reports
        // foreground.
        controller.pause().stop().restart().start().resume();

        assertTrue(locked[0]);
        assertFalse(BaseCommonInjectionManager.baseCommonComponent.configProvider().isAppInBackground());
    }

    @Test
    public void resumeFromBackgroundWithAnExpiredTokenRedirectsToLogin() {
        LoginStateProvider.INSTANCE.signIn(null);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        controller.pause().stop();

        // Two hours of looper time pass while the screen is stopped, and on return the sign-in
        // counts as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        controller.restart().start().resume();

        assertFalse(SumUpAPI.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fragmentNavigation() {
        Screen screen = loggedInScreen();
        First first = new First();
        Second second = new Second();

        screen.showFragment(first, true);
        idle();
        assertSame(first, screen.getFragment(First.class));
        assertSame(first, screen.getCurrentFragment());

        // getCurrentFragment follows whichever fragment was shown most recently, whatever method
        // showed it.
        screen.fadeInFragment(second);
        idle();
        assertSame(second, screen.getCurrentFragment());

        screen.slideInFragment(first);
        // The tag receipt makes this fragment findable by name; since the count is 1 after four
        // transactions, only one of them was added to the back stack.
        screen.showFragment(new Second(), "receipt", false);
        idle();
        assertTrue(screen.getFragment("receipt") instanceof Second);
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backAndUpNavigation() {
        Screen screen = loggedInScreen();
        ShadowActivity shadow = shadowOf(screen);
        screen.showFragment(new First(), true);
        idle();

        // Back pops the single entry and sets slide-in-left and slide-out-right as the pending
        // transition.
        screen.onBackPressed();
        idle();
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(R.anim.slide_in_left, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadow.getPendingTransitionExitAnimationResourceId());

        // Starting another screen sets slide-in-right as the enter transition.
        screen.startActivity(new Intent(screen, Screen.class));
        assertEquals(R.anim.slide_in_right, shadow.getPendingTransitionEnterAnimationResourceId());

        // The home item is the up button; handling it returns true and finishes the screen.
        assertTrue(shadow.clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setLabelShowsTheValue() {
        Screen screen = loggedInScreen();

        // An int value is shown as its decimal text.
        screen.setLabel(android.R.id.text1, 42);

        assertEquals("42", ((TextView) screen.findViewById(android.R.id.text1)).getText().toString());
    }
}

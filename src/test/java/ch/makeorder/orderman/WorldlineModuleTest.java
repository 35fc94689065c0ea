/*
 * Tests the second payment-app module. It reports which of its known packages are installed,
 * launches a named app or falls back to a known one, and rejects tap-to-pay. setUp resumes the
 * host so that a current activity exists. launch returns either the launched package or the
 * rejection code, which lets one assertion cover both outcomes.
 */
package ch.makeorder.orderman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorldlineModuleTest {

    private Activity activity;
    private ReactApplicationContext context;
    private WorldlineModule worldline;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        worldline = (WorldlineModule) Example.modules(context).get("WorldlineModule");
    }

    private String launch(String packageName) {
        Example.Answer answer = new Example.Answer();
        worldline.launchExternalApp(packageName, answer);
        // value is null only when the promise rejected, and in that case the code is returned.
        return answer.value != null ? (String) answer.map().get("launchedPackage") : answer.code;
    }

    @Test
    public void detectInstalledAppListsTheInstalledKnownApps() {
        Example.install("com.worldline.taponmobile");
        Example.install("ch.saferpay.ecom");
        Example.Answer answer = new Example.Answer();

        worldline.detectInstalledApp(answer);

        Map<String, Object> result = answer.map();
        // The expected list reverses the install order, so the module's own ordering decides it.
        assertEquals(Arrays.asList("ch.saferpay.ecom", "com.worldline.taponmobile"), result.get("installedPackages"));
        assertEquals(true, result.get("anyInstalled"));
    }

    @Test
    public void launchExternalAppStartsTheGivenAppElseTheFirstKnownInstalledOne() {
        Example.install("com.worldline.taponmobile");
        Example.install("ch.saferpay.ecom");
        Example.install("com.example.terminal");

        // An installed package outside the known list is still launched as named.
        assertEquals("com.example.terminal", launch("com.example.terminal"));
        assertEquals("com.example.terminal", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals("ch.saferpay.ecom", launch(null));
        // A named package that is not installed falls back the same way null does.
        assertEquals("ch.saferpay.ecom", launch("com.example.missing"));
    }

    @Test
    public void tapToPayCheckoutRejectsNotImplemented() {
        Example.Answer answer = new Example.Answer();

        worldline.tapToPayCheckout("1050", "CHF", "42", answer);

        assertEquals("NOT_IMPLEMENTED", answer.code);
    }

    @Test
    public void launchExternalAppErrorPaths() {
        assertEquals("NO_APP_INSTALLED", launch(null));
        context.onHostResume(null);
        // With no current activity, the launch rejects with NO_ACTIVITY even when a package name
        // is given.
        assertEquals("NO_ACTIVITY", launch("ch.saferpay.ecom"));
    }
}

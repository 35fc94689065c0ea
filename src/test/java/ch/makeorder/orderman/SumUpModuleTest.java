/*
 * Exercises the card-payment module under Robolectric. Each call that opens a library screen is
 * followed by runStartedScreen, which runs that screen and hands its result to the context, and
 * only then is the promise settled. setUp logs out and clears the static injection component, so
 * login state does not carry over between tests. The helpers wrap one call plus its screen and
 * return the Answer, and the tests read its resolved map or its rejection code and message.
 */
package ch.makeorder.orderman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.fenvevo.base.common.di.BaseCommonInjectionManager;
import com.fenvevo.merchant.reader.api.CardReader;
import com.fenvevo.merchant.reader.api.SumUpAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SumUpModuleTest {

    private Activity activity;
    private ReactApplicationContext context;
    private SumUpModule sumUp;

    @Before
    public void setUp() {
        // Logging out and clearing the injection component reset static state that would otherwise
        // outlive the test instance.
        SumUpAPI.logout();
        BaseCommonInjectionManager.baseCommonComponent = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(activity);
        // The module needs a current activity to start screens; callsWithoutAnActivityReject
        // undoes this by passing null.
        context.onHostResume(activity);
        sumUp = (SumUpModule) Example.modules(context).get("SumUpModule");
    }

    private Example.Answer login(String affiliateKey) {
        Example.Answer answer = new Example.Answer();
        sumUp.login(affiliateKey, answer);
        Example.runStartedScreen(context, activity);
        return answer;
    }

    private boolean isLoggedIn() {
        Example.Answer answer = new Example.Answer();
        sumUp.isLoggedIn(answer);
        // The call settles without a screen, so value is read at once; unboxing throws if value is
        // still null.
        return (Boolean) answer.value;
    }

    private Example.Answer checkout(String amount, String currency) {
        Example.Answer answer = new Example.Answer();
        sumUp.checkout(amount, currency, "Table 4", "42", false, answer);
        Example.runStartedScreen(context, activity);
        return answer;
    }

    private String cardReaderMessage() {
        Example.Answer answer = new Example.Answer();
        sumUp.openCardReaderPage(answer);
        Example.runStartedScreen(context, activity);
        // The reader page resolves with a map whose message says whether a card reader is
        // connected.
        return (String) answer.map().get("message");
    }

    @Test
    public void loginSignsInWithTheAffiliateKey() {
        Example.Answer answer = login("affiliate-key");

        // A successful login resolves with resultCode 1, the same value an approved checkout
        // carries.
        assertEquals(1, answer.map().get("resultCode"));
        assertTrue(isLoggedIn());
    }

    @Test
    public void loginWithoutAnAffiliateKeyFails() {
        Example.Answer answer = login("");

        assertEquals("LOGIN_FAILED", answer.code);
        // An empty key is refused: the promise rejects with LOGIN_FAILED, and the message puts the
        // screen's code 3 before its text.
        assertEquals("Code 3: An affiliate key is needed to log in", answer.message);
        assertEquals(false, isLoggedIn());
    }

    @Test
    public void loginWithTokenSignsIn() {
        Example.Answer answer = new Example.Answer();

        // Even with a token, the login goes through a screen, so runStartedScreen is needed before
        // the result arrives.
        sumUp.loginWithToken("affiliate-key", "access-token", answer);
        Example.runStartedScreen(context, activity);

        assertEquals(1, answer.map().get("resultCode"));
        assertTrue(isLoggedIn());
    }

    @Test
    public void logoutSignsOut() {
        login("affiliate-key");
        Example.Answer answer = new Example.Answer();

        // Logout resolves at once with true, without opening a screen.
        sumUp.logout(answer);

        assertEquals(true, answer.value);
        assertEquals(false, isLoggedIn());
    }

    @Test
    public void prepareForCheckoutConnectsTheCardReaderThatOpenCardReaderPageShows() {
        login("affiliate-key");
        assertEquals("No card reader connected", cardReaderMessage());

        // The Answer passed here is never read; only the later reader page shows the effect.
        sumUp.prepareForCheckout(new Example.Answer());

        assertEquals("Card reader connected", cardReaderMessage());
    }

    @Test
    public void checkoutApprovedAnswersTheResultWithTheTransactionInfo() {
        login("affiliate-key");
        // Queues an approval with a card type and last four digits for the next payment; without
        // it a checkout is declined, as checkoutFailures shows.
        CardReader.approveNextPayment("VISA", "4242");

        Map<String, Object> result = checkout("10.50", "EUR").map();

        assertEquals(1, result.get("resultCode"));
        Map<?, ?> transactionInfo = (Map<?, ?>) result.get("transactionInfo");
        assertEquals(result.get("transactionCode"), transactionInfo.get("transactionCode"));
        // The amount string 10.50 comes back as the double 10.5.
        assertEquals(10.5, transactionInfo.get("amount"));
        assertEquals("EUR", transactionInfo.get("currency"));
        assertEquals("VISA", transactionInfo.get("cardType"));
        assertEquals("4242", transactionInfo.get("cardLast4Digits"));
    }

    @Test
    public void checkoutFailures() {
        // Nobody is logged in yet, so the screen rejects with its code 4.
        Example.Answer loggedOut = checkout("10.50", "CHF");
        assertEquals("PAYMENT_FAILED", loggedOut.code);
        assertEquals("Code 4: Log in first before proceeding", loggedOut.message);

        login("affiliate-key");
        Example.Answer unpaid = checkout("10.50", "CHF");
        assertEquals("PAYMENT_FAILED", unpaid.code);
        assertEquals("Code 2: The card reader declined the payment", unpaid.message);

        Example.Answer invalidCurrency = new Example.Answer();
        // USD and a comma decimal are both rejected without runStartedScreen, and the final null
        // check confirms that no screen was started for either.
        sumUp.checkout("10.50", "USD", "Table 4", "42", false, invalidCurrency);
        assertEquals("INVALID_CURRENCY", invalidCurrency.code);
        Example.Answer commaAmount = new Example.Answer();
        sumUp.checkout("10,50", "CHF", "Table 4", "42", false, commaAmount);
        assertEquals("INVALID_AMOUNT", commaAmount.code);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void checkoutPrefixesTheForeignTransactionId() {
        ShadowLog.clear();
        // With true as the last argument, the given id 42 becomes TAP-42. With false and an empty
        // id, the module makes an id of APP- plus a 36-character UUID. Both ids are read back from
        // the module's log.
        sumUp.checkout("1", "CHF", null, "42", true, new Example.Answer());
        sumUp.checkout("1", "CHF", null, "", false, new Example.Answer());

        String log = ShadowLog.getLogsForTag("SumUpModule").toString();
        assertTrue(log, log.contains("txId=TAP-42"));
        // (?s) lets .* run across the line breaks between log entries.
        assertTrue(log, log.matches("(?s).*txId=APP-[0-9a-f-]{36}.*"));
    }

    @Test
    public void resultsWithNoDataOrNoExtras() {
        Example.Answer noData = new Example.Answer();
        sumUp.login("affiliate-key", noData);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED with a null intent is handed to the context directly, without running
        // the screen, so login's no-data path answers.
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("No result data", noData.message);

        Example.Answer noExtras = new Example.Answer();
        sumUp.checkout("1", "CHF", null, null, false, noExtras);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // An intent without extras makes checkout reject with PAYMENT_ERROR, while the reader page
        // below resolves with an empty map.
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, new Intent());
        assertEquals("PAYMENT_ERROR", noExtras.code);
        assertEquals("Empty result", noExtras.message);

        Example.Answer cardReader = new Example.Answer();
        sumUp.openCardReaderPage(cardReader);
        started = shadowOf(activity).getNextStartedActivityForResult();
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, new Intent());
        assertTrue(cardReader.map().isEmpty());
    }

    @Test
    public void detectInstalledAppListsTheInstalledSdkApps() {
        // install registers a launcher activity for the package, which detection then reports.
        Example.install("com.fenvevo.merchant.reader.payments");
        Example.Answer answer = new Example.Answer();

        sumUp.detectInstalledApp(answer);

        // The one package found comes back as a one-element list.
        assertEquals(Arrays.asList("com.fenvevo.merchant.reader.payments"), answer.map().get("installedPackages"));
        assertEquals(true, answer.map().get("anyInstalled"));
    }

    @Test
    public void launchExternalAppStartsTheFirstInstalledSdkApp() {
        Example.Answer none = new Example.Answer();
        sumUp.launchExternalApp(none);
        assertEquals("NO_APP_INSTALLED", none.code);

        Example.install("com.fenvevo.merchant.reader.payments");
        // The package installed first is not the one launched, so the module's own ordering of
        // known packages decides which app starts.
        Example.install("com.fenvevo.merchant");
        Example.Answer answer = new Example.Answer();
        sumUp.launchExternalApp(answer);

        assertEquals("com.fenvevo.merchant", answer.map().get("launchedPackage"));
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvevo.merchant", launched.getPackage());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void callsWithoutAnActivityReject() {
        // Passing null clears the current activity, so login rejects with NO_ACTIVITY.
        context.onHostResume(null);
        Example.Answer answer = new Example.Answer();

        sumUp.login("affiliate-key", answer);

        assertEquals("NO_ACTIVITY", answer.code);
    }
}

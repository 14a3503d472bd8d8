/*
 * Robolectric tests of the app's start-up and sign-in screens, run against a local HTTP backend
 * that is started before each test and stopped after it. Each test builds the activity under test
 * and drives it through AppHost helpers such as clicks, logins and polling with until. Results are
 * read from several places: the "Falconi-demo" preferences file, the latest toast, dialog
 * fragments looked up by tag, and next(). next() is compared with an activity class name, or with
 * null when no screen should have been started. Several tests preset flags in that preferences
 * file before building a screen, because the screens branch on them at creation.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.login;
import static com.garrenix.falconi.AppHost.next;
import static com.garrenix.falconi.AppHost.until;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.garrenix.falconi.APIClient.ApiClient;
import com.garrenix.falconi.Constants.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    /**
     * prefs is the named preferences file where the tests find the onboarding flag and session
     * data the app writes, and where they preset flags and credentials before a screen is built.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);

    /**
     * Pairs with stop, so every test runs with the backend up and leaves it shut down for the next
     * one.
     */
    @Before
    public void start() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void stop() {
        AppHost.stopBackend();
    }

    @Test
    public void firstLaunchShowsOnboardingThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by one second, so work the splash posted with a delay
        // of up to that long runs before follow() asks which screen came next.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        OnBoardingScreen board = AppHost.follow(splash);
        TextView nextButton = board.findViewById(R.id.next_btn);
        // Three slides are expected in three places: the pager's adapter count, the number of dot
        // views and the button flow. Two clicks reach the last slide, where the label turns to
        // "Done", and a third click ends onboarding.
        assertEquals(3, ((ViewPager) board.findViewById(R.id.slider)).getAdapter().getCount());
        assertEquals(app.getString(R.string.first_slide_title), ((TextView) board.findViewById(R.id.slider_heading)).getText().toString());
        assertEquals(3, ((ViewGroup) board.findViewById(R.id.dots)).getChildCount());
        assertEquals("Next", nextButton.getText().toString());
        AppHost.click(nextButton);
        AppHost.click(nextButton);
        assertEquals("Done", nextButton.getText().toString());
        AppHost.click(nextButton);
        // getBoolean defaults to true here, so the assertion passes only if finishing onboarding
        // actually wrote false to the key.
        assertFalse(prefs.getBoolean("isShowOnBoarding", true));
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void skipEndsOnboarding() {
        OnBoardingScreen board = Robolectric.buildActivity(OnBoardingScreen.class).setup().get();
        // The skip control is taken as the first child of the dots view's parent, so this test
        // depends on that layout order.
        AppHost.click(((ViewGroup) board.findViewById(R.id.dots).getParent()).getChildAt(0));
        assertFalse(prefs.getBoolean("isShowOnBoarding", true));
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void loginSavesSessionAndOpensMain() {
        AppHost.signIn("demo", "demo123");
        // After a successful sign-in, the token, user id and user name must be stored but the
        // password must not. user_info is only checked for containing the vehicle number
        // "LEA-122", not parsed.
        assertFalse(prefs.getString("auth_token", "").isEmpty());
        assertEquals("demo", prefs.getString("user_id", ""));
        assertEquals("demo", prefs.getString("userName", ""));
        assertFalse(prefs.contains("password"));
        assertTrue(prefs.getString("user_info", "").contains("LEA-122"));
        assertEquals("demo", ((Global) Global.getAppContext()).current_user.getUsername());
    }

    @Test
    public void wrongPasswordShowsMessageChosenByLanguage() {
        // The first failure is expected with the default language and the localized resource
        // string. After the default preferences key "language" is set to "en", the same failure
        // must show the literal English text instead.
        login("demo", "wrong");
        until(() -> app.getString(R.string.invalid_login_attempt_toast_Text).equals(ShadowToast.getTextOfLatestToast()));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "en").commit();
        login("demo", "wrong");
        until(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed attempt may start another screen.
        assertNull(next());
    }

    @Test
    public void emptyOrShortFieldsShowTheirErrors() {
        // Validation is checked one rule at a time. With both fields empty, the username error
        // shows. "ab" then gives the length error, "demo" moves the check on to the empty
        // password, and "de" gives the password length error. Each step clears the earlier fault,
        // so the next rule can be seen.
        LoginActivity login = login("", "");
        EditText user = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);
        assertEquals(app.getString(R.string.username_error_text), user.getError().toString());
        user.setText("ab");
        AppHost.click(login.findViewById(R.id.btnlogin));
        assertEquals(app.getString(R.string.username_length), user.getError().toString());
        user.setText("demo");
        AppHost.click(login.findViewById(R.id.btnlogin));
        assertEquals(app.getString(R.string.password_error_text), password.getError().toString());
        password.setText("de");
        AppHost.click(login.findViewById(R.id.btnlogin));
        assertEquals(app.getString(R.string.password_length), password.getError().toString());
        assertNull(next());
    }

    @Test
    public void maintenanceTickerOpensItsMessageAndVersionShows() {
        // The ticker is polled until visible before its text is compared. Tapping it must add a
        // dialog fragment tagged MAINTAINANCE_DIALOG that shows the same message.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView ticker = login.findViewById(R.id.tickerText);
        until(() -> ticker.getVisibility() == View.VISIBLE);
        String message = "Scheduled maintenance tonight from 02:00 to 03:00; live tracking may pause briefly.";
        assertEquals(message, ticker.getText().toString());
        assertEquals("Version: 1.0", ((TextView) login.findViewById(R.id.about_version_login)).getText().toString());
        AppHost.click(ticker);
        DialogFragment popup = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("MAINTAINANCE_DIALOG");
        assertEquals(message, ((TextView) popup.requireView().findViewById(R.id.maintainanceAlertText)).getText().toString());
    }

    @Test
    public void loginClientCarriesNoTokenAndIpClientKeepsItsServer() {
        // A token is stored first so that the client built by getClientToken could pick it up. An
        // empty interceptor list shows that the login client attaches no token. The IP client's
        // base URL must still equal Constants.IP_URL.
        prefs.edit().putString("auth_token", "old").commit();
        ApiClient.getClientToken(app);
        assertTrue(((OkHttpClient) ApiClient.getClient().callFactory()).interceptors().isEmpty());
        assertEquals(HttpUrl.get(Constants.IP_URL), ApiClient.getIPClient().baseUrl());
    }

    @Test
    public void loginDialogsOutliveRecreation() {
        // With isBiometric set and no stored biometric credentials, a successful prompt leads to
        // the BIOMETRIC_INVALID_DIALOG, as biometricWithoutCredentialsOrUnrecognisedShowsWhy also
        // checks. After recreation, both that dialog and the maintenance dialog must still be
        // attached, and the maintenance dialog must keep the ticker's text.
        prefs.edit().putBoolean("isBiometric", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TextView ticker = login.findViewById(R.id.tickerText);
        until(() -> ticker.getVisibility() == View.VISIBLE);
        AppHost.click(ticker);
        LoginActivity again = AppHost.recreate(login);
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("BIOMETRIC_INVALID_DIALOG"));
        DialogFragment popup = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("MAINTAINANCE_DIALOG");
        assertEquals(ticker.getText().toString(), ((TextView) popup.requireView().findViewById(R.id.maintainanceAlertText)).getText().toString());
    }

    @Test
    public void laterLaunchRebuildsSessionWithoutNetwork() {
        // A real login runs first so that a session exists. Onboarding is then marked done and the
        // splash is built again. It must go straight to MainActivity and rebuild the current user
        // as "demo" with 22 vehicles.
        login("demo", "demo123");
        until(() -> MainActivity.class.getName().equals(next()));
        prefs.edit().putBoolean("isShowOnBoarding", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), next());
        Global global = (Global) Global.getAppContext();
        assertEquals("demo", global.current_user.getUsername());
        assertEquals(22, global.current_user.vehicles.size());
    }

    @Test
    public void laterLaunchWithoutSessionOpensLogin() {
        // The token "stale" was never issued by a sign-in in this test, so the splash must fall
        // back to the login screen.
        prefs.edit().putBoolean("isShowOnBoarding", false).putString("auth_token", "stale").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void biometricLoginUsesStoredCredentials() {
        // The stored biometric username and password are used once the prompt succeeds. The email
        // field is filled with the stored username, MainActivity opens, and the stored password
        // stays in place afterwards.
        prefs.edit().putBoolean("isBiometric", true).putString("biometricUsername", "demo").putString("biometricPassword", "demo123").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        until(() -> MainActivity.class.getName().equals(next()));
        assertEquals("demo", ((EditText) login.findViewById(R.id.email)).getText().toString());
        assertEquals("demo123", prefs.getString("biometricPassword", ""));
    }

    @Test
    public void biometricWithoutCredentialsOrUnrecognisedShowsWhy() {
        prefs.edit().putBoolean("isBiometric", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One failed scan must show the fingerprint error toast, and idle() runs the callback the
        // prompt posted. A later success with no stored credentials must show the invalid dialog
        // and start no screen.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.biometric_fingerError), ShadowToast.getTextOfLatestToast());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(getMainLooper()).idle();
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("BIOMETRIC_INVALID_DIALOG"));
        assertNull(next());
    }

    @Test
    public void lostConnectionOpensOfflineScreenUntilOnline() {
        MainActivity main = AppHost.signIn("demo", "demo123");
        // The active NetworkInfo is saved before being cleared so it can be restored later.
        // Clearing it and broadcasting CONNECTIVITY_ACTION must move MainActivity to the offline
        // screen. There, "try again" starts nothing while offline and starts MainActivity once the
        // saved network is back.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NoInternetConnectivityActivity offline = AppHost.follow(main);
        AppHost.click(offline.findViewById(R.id.try_again_button));
        assertNull(next());
        shadowOf(cm).setActiveNetworkInfo(network);
        AppHost.click(offline.findViewById(R.id.try_again_button));
        assertEquals(MainActivity.class.getName(), next());
    }
}

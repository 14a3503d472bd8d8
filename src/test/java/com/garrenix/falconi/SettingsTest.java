/*
 * Robolectric tests for the settings, about and feedback screens of a signed-in demo user. prefs
 * is the "Falconi-demo" preference file, where the tests look for the session token, the biometric
 * flag and saved credentials. open navigates by the screen's localized menu label and idles the
 * main looper before returning the shown fragment. tap presses a button in the latest dialog.
 * ended asks the backend directly over HTTP whether a token's session has ended, so a logout or
 * account deletion can be checked on the server side too.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.screen;
import static com.garrenix.falconi.AppHost.until;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        main = AppHost.signIn("demo", "demo123");
    }

    @After
    public void stop() {
        AppHost.stopBackend();
    }

    private static Fragment open(MainActivity main, int label) {
        main.OpenFragment(main.getString(label));
        // The main looper is idled so the fragment transaction has run before the current screen
        // is read.
        shadowOf(getMainLooper()).idle();
        return screen(main);
    }

    private static void tap(int id) {
        // Confirmation prompts are dialogs rather than part of the activity's views, so their
        // buttons are found in the latest dialog.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Whether the backend stand-in has ended the session of this token. */
    private static boolean ended(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.url() + "api/Account/SessionStatus").openConnection();
            // Enabling output makes the connection send the JSON body as a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"Token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
            // Returns true when the reply body contains "Expired".
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Expired");
        } catch (IOException e) {
            // Wrapped as unchecked so ended can be called inside the lambda given to until.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void biometricSwitchLogsOutAndNextLoginKeepsCredentials() {
        // The token is read before the switch is used, because the logout that follows clears it
        // from prefs.
        String token = prefs.getString("auth_token", "");
        open(main, R.string.MENU_SETTINGS);
        AppHost.click(main.findViewById(R.id.switchBtnId));
        // Confirming biometrics logs the user out to the login screen with the flag set and the
        // token cleared.
        tap(R.id.yes_button);
        LoginActivity login = AppHost.follow(main);
        assertTrue(prefs.getBoolean("isBiometric", false));
        assertEquals("", prefs.getString("auth_token", ""));
        until(() -> ended(token));
        ((EditText) login.findViewById(R.id.email)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("demo123");
        AppHost.click(login.findViewById(R.id.btnlogin));
        AppHost.follow(login);
        // The first password login after biometrics is turned on stores the typed credentials for
        // later biometric sign-in.
        assertEquals("demo", prefs.getString("biometricUsername", ""));
        assertEquals("demo123", prefs.getString("biometricPassword", ""));
    }

    @Test
    public void noKeepsBiometricOffAndAccount() {
        open(main, R.string.MENU_SETTINGS);
        Switch biometric = main.findViewById(R.id.switchBtnId);
        AppHost.click(biometric);
        tap(R.id.no_button);
        assertFalse(biometric.isChecked());
        // The default passed here is true, so this passes only if false was actually stored.
        assertFalse(prefs.getBoolean("isBiometric", true));
        AppHost.click(main.findViewById(R.id.delete_id));
        tap(R.id.no_button);
        // Declining the delete prompt only closes the dialog; the session token stays in prefs.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.getString("auth_token", "").isEmpty());
    }

    @Test
    public void urduChoiceReachesScreensAndRequests() {
        open(main, R.string.MENU_SETTINGS);
        AppHost.click(main.findViewById(R.id.languageId));
        tap(R.id.language_urdu);
        assertEquals("ur", PreferenceManager.getDefaultSharedPreferences(app).getString("language", ""));
        // Choosing a language recreates the activity. The new instance is taken from the shadow's
        // private controller, and assertNotSame shows that a new activity was made.
        MainActivity urdu = (MainActivity) ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).get();
        assertNotSame(main, urdu);
        assertEquals("سیٹنگز", urdu.getString(R.string.MENU_SETTINGS));
        assertTrue(open(urdu, R.string.MENU_SETTINGS) instanceof SettingScreen);
        assertEquals("اردو", ((TextView) urdu.findViewById(R.id.languageId)).getText().toString());
        assertTrue(open(urdu, R.string.MENU_ABOUT) instanceof about);
        TextView text = urdu.findViewById(R.id.about_desc);
        // The about text arrives from the server in Urdu, so the language choice also reaches
        // requests.
        until(() -> text.getText().toString().startsWith("ڈیمو ٹریکنگ"));
    }

    @Test
    public void deleteAccountEndsSessionAndAccount() {
        String token = prefs.getString("auth_token", "");
        open(main, R.string.MENU_SETTINGS);
        AppHost.click(main.findViewById(R.id.delete_id));
        tap(R.id.yes_button);
        // The delete request succeeds before the app moves to the login screen.
        assertEquals(app.getString(R.string.delete_Success_message), ShadowToast.getTextOfLatestToast());
        LoginActivity login = AppHost.follow(main);
        assertEquals("", prefs.getString("auth_token", ""));
        until(() -> ended(token));
        ((EditText) login.findViewById(R.id.email)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("demo123");
        AppHost.click(login.findViewById(R.id.btnlogin));
        // Signing in again with the old credentials fails because the account has been deleted.
        until(() -> app.getString(R.string.invalid_login_attempt_toast_Text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void biometricOnOlderDeviceWithoutEnrolmentIsRefused() {
        open(main, R.string.MENU_SETTINGS);
        // An Android 10 device with no biometrics enrolled, where no activity handles the enrolment action.
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        // With activity checking on, starting an activity that nothing resolves throws, as it
        // would on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q only for the switch click and restored in finally, so a failing
        // click cannot leave later tests on the wrong version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            AppHost.click(main.findViewById(R.id.switchBtnId));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("Device not supported biometric", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the switch off.
        assertFalse(((Switch) main.findViewById(R.id.switchBtnId)).isChecked());
    }

    @Test
    public void aboutFailureClosesTheWaitDialog() {
        // The backend's private "open" map of paths to replies is edited through reflection so the
        // about request gets a failing reply.
        Map<String, Object> open = ReflectionHelpers.getField(AppHost.server, "open");
        open.put("api/getaboutus", open.get("api/usertncacceptance")); // replies StatusCode 400
        open(main, R.string.MENU_ABOUT);
        until(() -> "Response Getting Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The failure must also close the wait dialog shown while loading.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fuelConfigurationOpensFromSettings() {
        open(main, R.string.MENU_SETTINGS);
        AppHost.click(main.findViewById(R.id.fuelId));
        assertTrue(screen(main) instanceof FuelConfigureScreen);
    }

    @Test
    public void feedbackIsSentAndFieldClears() {
        open(main, R.string.MENU_FEEDBACK);
        EditText text = main.findViewById(R.id.etxtFeedback);
        text.setText("The live map is very useful");
        AppHost.click(main.findViewById(R.id.btn_submit));
        // After a successful submit the field is cleared.
        until(() -> app.getString(R.string.submit_feedback_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text.getText().toString());
    }

    @Test
    public void feedbackEmptyShortOrLongShowsError() {
        open(main, R.string.MENU_FEEDBACK);
        EditText text = main.findViewById(R.id.etxtFeedback);
        AppHost.click(main.findViewById(R.id.btn_submit));
        assertEquals("Feedback is required", text.getError().toString());
        text.setText("abcd");
        AppHost.click(main.findViewById(R.id.btn_submit));
        assertEquals("Feedback must be between 5 to 200 Characters", text.getError().toString());
        // Builds a string of 201 'a' characters, one more than the allowed maximum.
        text.setText(new String(new char[201]).replace('\0', 'a'));
        // The previous error is cleared first, so the next assertion sees an error set by this
        // submit and not the leftover one.
        text.setError(null);
        AppHost.click(main.findViewById(R.id.btn_submit));
        assertEquals("Feedback must be between 5 to 200 Characters", text.getError().toString());
    }

    @Test
    public void aboutShowsServerTextAndVersion() {
        assertTrue(open(main, R.string.MENU_ABOUT) instanceof about);
        TextView text = main.findViewById(R.id.about_desc);
        until(() -> text.getText().toString().startsWith("Demo Tracking keeps an eye"));
        // The version line comes from the app build; the description comes from the server.
        assertEquals("Version: 1.0", ((TextView) main.findViewById(R.id.about_version)).getText().toString());
    }
}

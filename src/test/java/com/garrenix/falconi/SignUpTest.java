/*
 * Robolectric tests for sign-up, registration and password reset, each starting from a freshly
 * built login screen. fromLogin clicks a link there and follows the activity it starts.
 * requestCode enters a mobile number and waits until either the code view or the error text shows.
 * verify types a code and follows to the next screen. The backend's lastOtp gives the code it last
 * issued, and the register and reset helpers fill and submit their forms.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void stop() {
        AppHost.stopBackend();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T fromLogin(int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.click(login.findViewById(link));
        // Returns whichever activity the login screen started, cast to the type the caller
        // expects.
        return AppHost.follow(login);
    }

    private static String alert() {
        // The message of the latest alert dialog, which holds the client-side validation errors.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String otherCode(String code) {
        // Returns a five-digit code that always differs from the given one in its first digit:
        // "13579" gives "22222", and "22222" gives "11111".
        return code.startsWith("1") ? "22222" : "11111";
    }

    private static Sign_UP requestCode(String number) {
        Sign_UP signUp = fromLogin(R.id.btnsignup);
        type(signUp, R.id.editTextMobile, number);
        AppHost.click(signUp.findViewById(R.id.btnlogin));
        // A number the backend recognizes shows the verification view and an unknown one shows the
        // error text, so either outcome ends the wait.
        AppHost.waitFor(() -> signUp.findViewById(R.id.verificationviewId).getVisibility() == View.VISIBLE
                || signUp.findViewById(R.id.errorTxt1).getVisibility() == View.VISIBLE);
        return signUp;
    }

    private static <T extends Activity> T verify(Sign_UP signUp, String code) {
        type(signUp, R.id.firstPinView, code);
        AppHost.click(signUp.findViewById(R.id.btnlogin3));
        return AppHost.follow(signUp);
    }

    private static RegisterUser registerScreen() {
        // 03007654321 is a number with no account yet, so verifying it leads to registration.
        return verify(requestCode("03007654321"), AppHost.server.lastOtp());
    }

    private static void register(RegisterUser screen, String user, String password, String confirm) {
        type(screen, R.id.editTextMobile, user);
        type(screen, R.id.editTextMobile2, password);
        type(screen, R.id.confirmPassword_id, confirm);
        AppHost.click(screen.findViewById(R.id.btnloginContine));
    }

    private static ResetPasswordScreen resetScreen() {
        ForgotPasswordScreen forgot = fromLogin(R.id.btnforget);
        type(forgot, R.id.uid, "demo");
        type(forgot, R.id.phoneNumber, "03001234567");
        AppHost.click(forgot.findViewById(R.id.submitBtn));
        return AppHost.follow(forgot);
    }

    private static void reset(ResetPasswordScreen screen, String code, String password, String confirm) {
        type(screen, R.id.firstPinView, code);
        type(screen, R.id.newPasswordtextfeild, password);
        type(screen, R.id.confirmPasswordtextfeild, confirm);
        AppHost.click(screen.findViewById(R.id.btncontinue));
    }

    @Test
    public void newNumberIsVerifiedAndLeadsToRegistration() {
        Sign_UP signUp = requestCode("03007654321");
        assertEquals(app.getString(R.string.five_digit_code) + " 03007654321", ((TextView) signUp.findViewById(R.id.txt_title8)).getText().toString());
        RegisterUser register = verify(signUp, AppHost.server.lastOtp());
        // The registration screen receives the number and a vehicle registration through its
        // intent extras.
        assertEquals("LEB-999", register.getIntent().getStringExtra("VRN_Number"));
        assertEquals("03007654321", register.getIntent().getStringExtra("Number"));
    }

    @Test
    public void numberWithAccountLeadsBackToLogin() {
        // 03001234567 already has an account, so verification leads to the continue screen, whose
        // button returns to login.
        ContinueScreen known = verify(requestCode("03001234567"), AppHost.server.lastOtp());
        AppHost.click(known.findViewById(R.id.btn_continue_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(known).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badNumberShortOrWrongCodeShowTheirMessages() {
        Sign_UP unknown = requestCode("03009999999");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.errorTxt1).getVisibility());
        Sign_UP signUp = requestCode("03007654321");
        // A three-digit code is refused with an alert before any request.
        type(signUp, R.id.firstPinView, "123");
        AppHost.click(signUp.findViewById(R.id.btnlogin3));
        assertEquals("Please enter five digits OTP", alert());
        type(signUp, R.id.firstPinView, otherCode(AppHost.server.lastOtp()));
        AppHost.click(signUp.findViewById(R.id.btnlogin3));
        // A code that differs from the issued one is refused only after the server answers, hence
        // the wait.
        until(() -> app.getString(R.string.alert_msg_text).equals(alert()));
    }

    @Test
    public void registeredAccountSignsIn() {
        RegisterUser screen = registerScreen();
        register(screen, "lebowner", "secret1", "secret1");
        AppHost.follow(screen);
        assertEquals(app.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        AppHost.signIn("lebowner", "secret1");
        // Signing in with the new account stores its name in the "Falconi-demo" prefs.
        assertEquals("lebowner", app.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).getString("userName", ""));
    }

    @Test
    public void takenNameMismatchOrShortFieldsAreRefused() {
        RegisterUser screen = registerScreen();
        register(screen, "demo", "secret1", "secret1");
        // "demo" already exists, so the server refuses it; the remaining cases are refused by the
        // screen itself without waiting.
        until(() -> "This username is already taken".equals(ShadowToast.getTextOfLatestToast()));
        register(screen, "lebowner", "secret1", "secret2");
        assertEquals(app.getString(R.string.reset_alert_desc), alert());
        register(screen, "ab", "secret1", "secret1");
        // Too short a username puts the error on the username field, and too short a password puts
        // it on the password field.
        assertEquals(app.getString(R.string.username_forget_length), ((EditText) screen.findViewById(R.id.editTextMobile)).getError().toString());
        register(screen, "lebowner", "se", "se");
        assertEquals(app.getString(R.string.password_forget_length), ((EditText) screen.findViewById(R.id.editTextMobile2)).getError().toString());
    }

    @Test
    public void forgottenPasswordSendsCodeForTheUser() {
        ResetPasswordScreen screen = resetScreen();
        assertEquals("demo", screen.getIntent().getStringExtra("UID"));
        // The reset screen receives the user id and a vehicle registration through its intent.
        assertEquals("LEA-101", screen.getIntent().getStringExtra("EXTRA_SESSION_ID"));
        assertEquals("demo", ((EditText) screen.findViewById(R.id.u_id)).getText().toString());
    }

    @Test
    public void forgottenPasswordWithOtherNumberShowsServerDetails() {
        ForgotPasswordScreen forgot = fromLogin(R.id.btnforget);
        type(forgot, R.id.uid, "demo");
        type(forgot, R.id.phoneNumber, "03007654321");
        AppHost.click(forgot.findViewById(R.id.submitBtn));
        TextView message = forgot.findViewById(R.id.textViewNUmberMsg);
        until(() -> message.getVisibility() == View.VISIBLE);
        // A number that does not belong to the user shows the server's explanation on the
        // forgot-password screen.
        assertEquals("This number is not registered with this user ID", message.getText().toString());
    }

    @Test
    public void resetPasswordSignsInWithTheNewOne() {
        ResetPasswordScreen screen = resetScreen();
        reset(screen, AppHost.server.lastOtp(), "newpass1", "newpass1");
        AppHost.follow(screen);
        assertEquals(app.getString(R.string.password_change_msg), ShadowToast.getTextOfLatestToast());
        AppHost.signIn("demo", "newpass1");
        // The new password signs the user in, and the user id is stored in prefs.
        assertEquals("demo", app.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).getString("user_id", ""));
    }

    @Test
    public void resetWithACodeFromEarlierTakesTheTypedUserId() {
        // The first reset request only makes the backend issue a code; that earlier screen is then
        // left behind.
        resetScreen();
        ForgotPasswordScreen forgot = fromLogin(R.id.btnforget);
        AppHost.click(forgot.findViewById(R.id.btnsignup_reset));
        // Opening reset from the forgot screen's link gives no user id, so the id is typed into
        // the u_id field.
        ResetPasswordScreen screen = AppHost.follow(forgot);
        type(screen, R.id.u_id, "demo");
        reset(screen, AppHost.server.lastOtp(), "newpass1", "newpass1");
        AppHost.follow(screen);
        AppHost.signIn("demo", "newpass1");
    }

    @Test
    public void resetWithWrongShortCodeOrMismatchIsRefused() {
        ResetPasswordScreen screen = resetScreen();
        reset(screen, otherCode(AppHost.server.lastOtp()), "newpass1", "newpass1");
        // A wrong code fails at the server, which shows both a toast and an alert.
        until(() -> app.getString(R.string.invalid_details).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.alert_msg_text), alert());
        reset(screen, "123", "newpass1", "newpass1");
        // A short code and then mismatched passwords are refused by the screen, each with its own
        // alert.
        assertEquals(app.getString(R.string.OTP_alert_desc), alert());
        reset(screen, AppHost.server.lastOtp(), "newpass1", "newpass2");
        assertEquals(app.getString(R.string.reset_alert_desc), alert());
    }
}

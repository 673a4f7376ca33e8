/*
 * Drives the sign-in, forgot-password, sign-out and login-check flows under Robolectric against
 * one stub server shared by the whole JVM. Each test makes its own account through signUp, then
 * launches the launcher activity and follows the screens it opens with next, typing into fields
 * and clicking buttons. SDK calls finish off the main thread, so every wait goes through await,
 * which idles the main looper until a condition holds or 10 s pass. Assertions read the stored
 * session through the storage and SDK helpers, and confirm server effects with userLookup.
 * revokeToken leaves the device holding a token the server rejects, which is where both
 * login-check tests start.
 */
package com.cymevex.qheart;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.service.impl.QServiceFactory;
import com.cymevex.qheart.activities.ForgotPasswordActivity;
import com.cymevex.qheart.activities.MainActivity;
import com.cymevex.qheart.activities.WelcomeActivity;
import com.cymevex.qheart.helpers.SdkHelpersKt;
import com.cymevex.qheart.helpers.StorageHelpersKt;
import com.cymevex.qheart.helpers.TimingKey;
import com.cymevex.qheart.helpers.UserKey;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static com.cymevex.qheart.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, forgot password, sign out and the login check on the home screen's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The Robolectric application; every stored value asserted below is read through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The server must be running and api.base.url set before any SDK class loads; server() does
     * this only on its first call.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    @Test
    public void signInFromWelcomeFetchesAndOpensHomeAndAWrongPasswordStoresNothing() throws Exception {
        // Each account gets a UUID-based e-mail, so tests sharing the one server never collide.
        String email = signedOutAccount("Sid");
        Activity signIn = signInScreen();
        type(signIn, R.id.sign_in_email_text_input, email);
        // With only the e-mail typed the button stays disabled; a password is also needed.
        assertFalse(signIn.findViewById(R.id.sign_in_button).isEnabled());
        type(signIn, R.id.sign_in_password_text_input, "wrong1");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // A wrong password must end in an "Unauthorized" alert with no user ID, token or current
        // user left behind.
        assertEquals("Unauthorized", alertMessage());
        assertNull(StorageHelpersKt.userId(context));
        assertNull(StorageHelpersKt.accessToken(context));
        assertNull(SdkHelpersKt.currentUser());

        type(signIn, R.id.sign_in_password_text_input, "secret1");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // Sign-in finishes in the background, so this waits for a recorded activity start; peeking
        // does not consume it, which leaves it for next to read.
        await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Activity home = next(signIn);
        assertTrue(home instanceof MainActivity);
        assertEquals(SdkHelpersKt.currentUser().getId(), StorageHelpersKt.userId(context));
        // The post-login fetches have loaded tag templates and marked onboarding complete.
        assertFalse(SdkHelpersKt.cymevexTagTemplates().isEmpty());
        assertTrue(StorageHelpersKt.completedOnboarding(context));
        // The drawer header shows first and last name on one line and the e-mail on the next;
        // signUp always sets the last name to "Tester".
        assertEquals("Sid Tester\n" + email, headerText(home));
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmails() throws Exception {
        String email = signedOutAccount("Fay");
        Activity signIn = signInScreen();
        signIn.findViewById(R.id.forgot_password_button).performClick();
        Activity forgot = next(signIn);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        // Prefixing "nobody-" gives an address that was never registered.
        type(forgot, R.id.forgot_password_email_text_input, "nobody-" + email);
        forgot.findViewById(R.id.reset_password_button).performClick();
        assertEquals("The email was not found in our system. Perhaps you signed up with a different email address?",
                alertMessage());
        type(forgot, R.id.forgot_password_email_text_input, email);
        forgot.findViewById(R.id.reset_password_button).performClick();
        // A reset is recognised by the alert's title; String.valueOf turns a missing title into
        // "null", so the check keeps failing until timeout instead of throwing.
        await(() -> "Please check your email".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void signOutFromTheDrawerLogsOutWipesAndShowsWelcome() throws Exception {
        String email = signUp("Sol");
        String token = StorageHelpersKt.accessToken(context);
        MainActivity home = (MainActivity) launch();
        ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.action_sign_out, 0);
        // Idling lets the sign-out confirmation dialog appear before its button is clicked.
        idle();
        // In this dialog the negative button is the one that carries on to the sign-out asserted
        // below.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(next(home) instanceof WelcomeActivity);
        assertNull(SdkHelpersKt.currentUser());
        assertTrue(SdkHelpersKt.cymevexTagTemplates().isEmpty());
        assertNull(StorageHelpersKt.userId(context));
        assertNull(StorageHelpersKt.userPassword(context));
        assertFalse(StorageHelpersKt.completedOnboarding(context));
        // The header on the old home screen is cleared to empty text.
        assertEquals("", headerText(home));
        // The old token now gets 401, so the logout reached the server and not just local storage.
        assertEquals(401, userLookup(email, token));
    }

    @Test
    public void loginCheckSignsInAgainSilentlyWithTheStoredPassword() throws Exception {
        signUp("Lou");
        String revoked = revokeToken();
        launch();
        // Launching runs the login check; a new stored token shows it signed in again with the
        // stored password.
        await(() -> !revoked.equals(StorageHelpersKt.accessToken(context)));
        assertEquals(200, userLookup(StorageHelpersKt.userEmail(context), StorageHelpersKt.accessToken(context)));
        // A successful check stamps LastTimePasswordChecked with the current time, so it is no
        // longer out of date.
        assertFalse(SdkHelpersKt.dateIsOutOfDateForTimingKey(context, TimingKey.LastTimePasswordChecked));
        // No dialog at all means the re-login happened without asking the user.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginCheckAsksForThePasswordWhenTheStoredOneFails() throws Exception {
        signUp("Pam");
        String revoked = revokeToken();
        // The stored password is overwritten so the silent re-login fails; commit writes
        // synchronously, so the value is in place before launch reads it.
        StorageHelpersKt.securePreferences(context).edit().putString(UserKey.PASSWORD_KEY.name(), "changed").commit();
        launch();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Verify Password", ((TextView) prompt.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The dialog's first EditText, found depth-first, is the password field.
        find(prompt.getWindow().getDecorView(), EditText.class).setText("secret1");
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        await(() -> !revoked.equals(StorageHelpersKt.accessToken(context)));
        // The password the user typed replaces the wrong stored one.
        assertEquals("secret1", StorageHelpersKt.userPassword(context));
    }

    @Test
    public void passwordIsAskedForOnlyOnUnauthorizedAndOncePerDay() {
        // Only 401 and 403 require login; 404 and a missing status (null) do not.
        assertTrue(SdkHelpersKt.statusCodeRequiresLogin(401));
        assertTrue(SdkHelpersKt.statusCodeRequiresLogin(403));
        assertFalse(SdkHelpersKt.statusCodeRequiresLogin(404));
        assertFalse(SdkHelpersKt.statusCodeRequiresLogin(null));
        String key = TimingKey.LastTimePasswordChecked.name();
        // With no time stored, the check counts as out of date.
        assertTrue(SdkHelpersKt.dateIsOutOfDateForTimingKey(context, TimingKey.LastTimePasswordChecked));
        StorageHelpersKt.saveLongToSharedPreference(context, key, new Date().getTime() - 23 * 3600000L);
        assertFalse(SdkHelpersKt.dateIsOutOfDateForTimingKey(context, TimingKey.LastTimePasswordChecked));
        StorageHelpersKt.saveLongToSharedPreference(context, key, new Date().getTime() - 25 * 3600000L);
        assertTrue(SdkHelpersKt.dateIsOutOfDateForTimingKey(context, TimingKey.LastTimePasswordChecked));
    }

    /** An account on the server, with this device signed out of it. */
    private String signedOutAccount(String name) throws Exception {
        // The account stays on the server, but wipeLocalData drops this device's session, so
        // launch lands on the welcome screen.
        String email = signUp(name);
        SdkHelpersKt.wipeLocalData(context);
        return email;
    }

    private static Activity signInScreen() throws Exception {
        // The launcher activity opens the welcome screen, and its sign-in button opens the sign-in
        // screen.
        Activity welcome = next(launch());
        welcome.findViewById(R.id.welcome_sign_in_button).performClick();
        return next(welcome);
    }

    /**
     * The signed-in token revoked through the app's own logout call; the user row that call deletes
     * is put back, so the device is left signed in with a token the server no longer knows.
     */
    private String revokeToken() throws Exception {
        User user = SdkHelpersKt.currentUser();
        String token = StorageHelpersKt.accessToken(context);
        AtomicReference<String> done = new AtomicReference<>();
        // Both callbacks fill done, so the wait below ends on success or error.
        QServiceFactory.getAuthService(context).logout(user.getId(), token, new QCallback<String>() {
            public void onResponse(String response) { done.set(response); }
            public void onError(int code, String message) { done.set(message); }
        });
        await(() -> done.get() != null);
        // The logout deletes the local user row; saving the in-memory user puts it back so the app
        // still sees a signed-in user.
        user.save();
        assertEquals(401, userLookup(user.getEmail(), token));
        return token;
    }

    /** The status the server answers a user lookup with this token. */
    private int userLookup(String email, String token) throws Exception {
        // Zero means no answer yet; a successful lookup is recorded as 200 and any error as its
        // HTTP status.
        AtomicInteger code = new AtomicInteger();
        QServiceFactory.getUserService(context).getUserByEmail(email, token, new QCallback<User>() {
            public void onResponse(User response) { code.set(200); }
            public void onError(int status, String message) { code.set(status); }
        });
        await(() -> code.get() != 0);
        return code.get();
    }

    private static String alertMessage() throws Exception {
        // A ProgressDialog is itself an AlertDialog and appears while a request runs, so it is
        // skipped until the result alert replaces it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String headerText(Activity home) {
        // The header title sits inside the navigation view, so it is looked up through nav_view.
        return ((TextView) home.findViewById(R.id.nav_view).findViewById(R.id.nav_header_title)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Support and framework AlertDialogs each have their own getButton; a DatePickerDialog takes
     * the framework branch. Idling afterwards runs the click's handler.
     */
    private static void click(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first view of the type in pre-order, or null if there is
     * none; unlike OnboardingTest's find, it ignores visibility.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Walks onboarding from the welcome screen through the carousel, Create Account, Terms of Use and
 * Health Profile to a signed-in home screen, then checks the stored user and the fetched
 * templates. Each screen is reached with next from the one before, so the intents and extras the
 * app itself builds are what carry data forward. Dialogs are answered through click, and toolbar
 * actions are found by their visible text through shown and tap. finishHealthProfile starts the
 * last screen directly with the extras earlier screens would pass, so server rejections can be
 * checked on their own.
 */
package com.cymevex.qheart;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.model.User;
import com.cymevex.qheart.activities.CreateAccountActivity;
import com.cymevex.qheart.activities.HealthProfileActivity;
import com.cymevex.qheart.activities.MainActivity;
import com.cymevex.qheart.activities.TermsOfUseActivity;
import com.cymevex.qheart.helpers.SdkHelpersKt;
import com.cymevex.qheart.helpers.StorageHelpersKt;
import com.cymevex.qheart.helpers.UserKey;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.UUID;

import static com.cymevex.qheart.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Onboarding from the welcome screen to the signed-in home screen, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * The stub server must be up and api.base.url set before any SDK class loads.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    @Test
    public void onboardingCreatesTheAccountSignsInAndOpensHome() throws Exception {
        // The launcher activity goes straight on to the welcome screen, which next starts.
        Activity welcome = next(launch());
        welcome.findViewById(R.id.get_started_button).performClick();
        Activity carousel = next(welcome);
        // On the first carousel page, Previous is shown but disabled.
        assertFalse(shown(carousel, "Previous").isEnabled());
        // Next then Previous returns to page 1; two more Nexts reach page 3, where Create Account
        // is offered.
        tap(carousel, "Next");
        tap(carousel, "Previous");
        assertTrue(screenText(carousel).contains(carousel.getString(R.string.get_started_page_1_title)));
        tap(carousel, "Next");
        tap(carousel, "Next");
        assertTrue(screenText(carousel).contains(carousel.getString(R.string.get_started_page_3_title)));
        tap(carousel, "Create Account");

        Activity create = next(carousel);
        // A UUID-based e-mail is new to the shared server on every run.
        String email = "ona-" + UUID.randomUUID() + "@example.com";
        type(create, R.id.first_name_text_input, "Ona");
        type(create, R.id.last_name_text_input, "Board");
        type(create, R.id.create_account_email_text_input, email);
        // "secret" has six characters, the shortest password the form accepts.
        type(create, R.id.create_account_password_text_input, "secret");
        create.findViewById(R.id.create_account_button).performClick();

        Activity terms = next(create);
        // Agreeing opens a confirmation dialog, and only its positive button moves on to the
        // health profile.
        terms.findViewById(R.id.agree_button).performClick();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        Activity profile = next(terms);
        View finish = profile.findViewById(R.id.finish_button);
        // Finish stays disabled until a sex is chosen.
        assertFalse(finish.isEnabled());
        profile.findViewById(R.id.sex_female_radio_button).performClick();
        assertTrue(finish.isEnabled());
        profile.findViewById(R.id.date_of_birth_text_input).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1980, Calendar.MAY, 17);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        profile.findViewById(R.id.weight_text_input).performClick();
        // The weight dialog's first NumberPicker holds pounds; 150 is shown as "150 lb".
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).setValue(150);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        profile.findViewById(R.id.height_text_input).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.feet_picker)).setValue(6);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.inches_picker)).setValue(1);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screenText(profile).containsAll(java.util.Arrays.asList("150 lb", "6' 1\"")));
        finish.performClick();
        // Finish creates the account on the server in the background, so this waits for the home
        // screen to be started.
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);

        Activity home = next(profile);
        assertTrue(home instanceof MainActivity);
        User user = SdkHelpersKt.currentUser();
        Calendar dob = Calendar.getInstance();
        dob.setTime(user.getDob());
        assertEquals(user.getId(), StorageHelpersKt.userId(home));
        assertEquals("female", user.getGender());
        assertEquals(150.0, user.getWeight(), 0);
        assertEquals(73.0, user.getHeight(), 0);
        assertEquals(1980, dob.get(Calendar.YEAR));
        assertFalse(SdkHelpersKt.cymevexTagTemplates().isEmpty());
        // Challenge templates from the post-login fetch are in the local DBFlow table.
        assertFalse(SQLite.select().from(ChallengeTemplate.class).queryList().isEmpty());
        assertEquals("Ona Board\n" + email,
                ((TextView) ((MainActivity) home).findViewById(R.id.nav_view).findViewById(R.id.nav_header_title)).getText().toString());

        // Terms of Use started with no extras still opens the health profile on agreement
        Activity bare = start(new Intent(RuntimeEnvironment.getApplication(), TermsOfUseActivity.class));
        // With no extras, agreeing and confirming must still start the health profile.
        bare.findViewById(R.id.agree_button).performClick();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(HealthProfileActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createAccountNeedsAValidEmailBothNamesAndSixCharacters() throws Exception {
        // Started directly, so none of the earlier screens' extras are present.
        Activity create = start(new Intent(RuntimeEnvironment.getApplication(), CreateAccountActivity.class));
        View button = create.findViewById(R.id.create_account_button);
        type(create, R.id.first_name_text_input, "Ona");
        type(create, R.id.create_account_email_text_input, "ona@example.com");
        type(create, R.id.create_account_password_text_input, "secret");
        // With the last name still empty, the button stays disabled even though the other three
        // fields are valid.
        assertFalse(button.isEnabled());
        type(create, R.id.last_name_text_input, "Board");
        assertTrue(button.isEnabled());
        // "short" has five characters, one below the minimum.
        type(create, R.id.create_account_password_text_input, "short");
        assertFalse(button.isEnabled());
        // A click on the disabled button must still open no screen.
        button.performClick();
        assertNull(shadowOf(create).getNextStartedActivity());
        type(create, R.id.create_account_password_text_input, "secret");
        // An address without a dot in its domain is rejected.
        type(create, R.id.create_account_email_text_input, "ona@example");
        assertFalse(button.isEnabled());
    }

    @Test
    public void serverRejectionsShowTheirMessagesAndLeaveNothingStored() throws Exception {
        // signUp has already registered this address and signed the device in; the refused second
        // sign-up leaves no user ID or current user.
        assertEquals("This email address is already registered to an account.",
                finishHealthProfile(signUp("Dup"), "secret1"));
        assertNull(StorageHelpersKt.userId(RuntimeEnvironment.getApplication()));
        assertNull(SdkHelpersKt.currentUser());
        // The server refuses the five-character "five5" with its own length message.
        assertEquals("Please ensure your password length is six or more characters.",
                finishHealthProfile("short-" + UUID.randomUUID() + "@example.com", "five5"));
    }

    /** Health Profile reached with what the earlier screens pass on; Finish; the message shown. */
    private static String finishHealthProfile(String email, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The extras are keyed by UserKey names, as the earlier screens pass them.
        Activity profile = start(new Intent(context, HealthProfileActivity.class)
                .putExtra(UserKey.EMAIL_KEY.name(), email).putExtra(UserKey.PASSWORD_KEY.name(), password)
                .putExtra(UserKey.FIRST_NAME_KEY.name(), "Ona").putExtra(UserKey.LAST_NAME_KEY.name(), "Board"));
        // Choosing a sex is enough to enable Finish; no other profile fields are filled.
        profile.findViewById(R.id.sex_other_radio_button).performClick();
        profile.findViewById(R.id.finish_button).performClick();
        // Progress dialogs are skipped until the alert that carries the server's message appears.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A dialog's button tapped; its click is handled through the main looper. */
    private static void click(android.app.Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        // Idling runs the click's handler before the caller looks at the result.
        idle();
    }

    /** The shown view (e.g. a toolbar action) whose text is the given one. */
    private static TextView shown(Activity activity, String text) {
        // Work posted to the main looper runs first, so the toolbar actions are in the view tree
        // before it is searched.
        idle();
        TextView view = find(activity.getWindow().getDecorView(), TextView.class, text);
        // Fails with the missing text in the message rather than returning null.
        assertNotNull(text + " not shown", view);
        return view;
    }

    private static void tap(Activity activity, String text) {
        shown(activity, text).performClick();
        // Idling lets the page change take effect before the next check.
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A null text matches any visible view of the type.
        return find(view, type, null);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first and pre-order, visible views only; a hidden group's whole subtree is
        // skipped. When text is given the match is cast to TextView, so the type must be one.
        if (view.getVisibility() == View.VISIBLE && type.isInstance(view)
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

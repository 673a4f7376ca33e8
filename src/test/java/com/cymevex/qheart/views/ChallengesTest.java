/*
 * Runs the challenges chat as a signed-in user would: it signs up, launches the home screen, waits
 * for the drawer prompt text, clicks the drawer to open the chat, and taps the left and right
 * buttons, checking the messages, the button labels and the stored Challenge after each step.
 * Screens the chat starts for a result are checked through the started intent, and their results
 * are fed back to the chat by hand. Some tests first set up challenge state directly through the
 * helpers (skipping the tutorial, completing earlier templates, saving readings) to reach a later
 * part of the flow. The helpers at the end wrap finding views, tapping and reading the message
 * list.
 */
package com.cymevex.qheart.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import co.renlania.android.models.ChatMessage;
import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.activities.ChatActivity;
import com.cymevex.qheart.activities.ExternalReviewActivity;
import com.cymevex.qheart.activities.InternalReviewActivity;
import com.cymevex.qheart.activities.RemindersActivity;
import com.cymevex.qheart.helpers.ChallengesHelpersKt;
import com.cymevex.qheart.helpers.IntentKey;
import com.cymevex.qheart.helpers.RequestKey;
import com.cymevex.qheart.helpers.ResultKey;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The challenges chat from the home screen's drawer prompt, as a signed-in user runs it. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {
    /**
     * Starts the AppTestSupport server once for the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void tutorialMaybeLaterThenAcceptedChallengeShowsItsDescription() throws Exception {
        // The sign-up name appears in the coach's greeting.
        AppTestSupport.signUp("Ann");
        Activity home = AppTestSupport.launch();
        awaitPrompt(home, "Tap here for a challenge...");
        ChatActivity chat = openChat(home);
        List<String> screen = AppTestSupport.screenText(chat);
        assertTrue(screen.contains("Hey Ann, I’m Q, your personal Cymevex coach!"));
        assertTrue(screen.contains("Let’s start with setting a few reminders to take your blood pressure. "
                + "This will help you stay on track with a consistent schedule."));
        // The tutorial offers Maybe Later on the left and Set Reminders on the right.
        assertEquals("Maybe Later", left(chat).getText().toString());
        assertEquals("Ok, Set Reminders", right(chat).getText().toString());

        // Maybe Later marks the tutorial skipped; the next left tap brings up "Take 3 Readings"
        // and turns the left button into Skip Challenge.
        tap(left(chat));
        assertEquals("Let's get started on your next challenge!", last(chat));
        assertNotNull(ChallengesHelpersKt.getChallengeTutorialModel().getSkipped());
        tap(left(chat));
        assertTrue(messages(chat).contains("Your next recommended challenge is \"Take 3 Readings\"."));
        assertEquals("Skip Challenge", left(chat).getText().toString());
        // Accepting sets the challenge's started date.
        tap(right(chat));
        assertEquals("Great, you've accepted. Good luck!", last(chat));
        assertNotNull(latest().getStarted());
        tap(left(chat));

        // A fresh launch shows the current challenge in the prompt, and the chat offers Skip
        // Challenge or Thanks.
        home = AppTestSupport.launch();
        awaitPrompt(home, "You're currently working on \"Take 3 Readings\".");
        chat = openChat(home);
        assertTrue(messages(chat).contains("Your current challenge is \"Take 3 Readings\"."));
        assertEquals("Skip Challenge", left(chat).getText().toString());
        assertEquals("Thanks!", right(chat).getText().toString());
    }

    @Test
    public void setRemindersOpensRemindersAndItsResultEndsTheTutorial() throws Exception {
        AppTestSupport.signUp("Bob");
        ChatActivity chat = openChat(AppTestSupport.launch());
        // Set Reminders starts RemindersActivity for a result, with the SET_BP_REMINDERS request
        // code and reminder "bp".
        tap(right(chat));
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(RequestKey.SET_BP_REMINDERS.ordinal(), started.requestCode);
        Intent reminders = started.intent;
        assertEquals(RemindersActivity.class.getName(), reminders.getComponent().getClassName());
        assertEquals("bp", reminders.getStringExtra("reminder"));

        // Returning RESULT_OK with no reminder times saved gets a no-reminders reply, and the
        // tutorial still counts as skipped.
        shadowOf(chat).receiveResult(reminders, Activity.RESULT_OK, null);
        AppTestSupport.idle();
        assertTrue(messages(chat).contains("Hmm, you haven't set any reminder times."));
        assertNotNull(ChallengesHelpersKt.getChallengeTutorialModel().getSkipped());
        tap(left(chat));
        assertTrue(messages(chat).contains("Your next recommended challenge is \"Take 3 Readings\"."));
    }

    @Test
    public void readingsCompleteTakeBpOnHomeStartThenReadingFloatThenWait() throws Exception {
        AppTestSupport.signUp("Cy");
        Context context = RuntimeEnvironment.getApplication();
        // Skips the tutorial and starts the next suggested challenge, Take 3 Readings, then saves
        // three readings taken now with distinct ids.
        ChallengesHelpersKt.skipChallenge(ChallengesHelpersKt.addChallengeWithTemplate(
                ChallengesHelpersKt.getChallengeTutorialTemplate(), context));
        Challenge takeBp = ChallengesHelpersKt.addChallengeWithTemplate(
                ChallengesHelpersKt.getNextSuggestedChallengeTemplate(), context);
        ChallengesHelpersKt.startChallenge(takeBp);
        for (int i = 0; i < 3; i++) {
            Vital vital = new Vital();
            vital.setId("vital-" + i + "-" + takeBp.getId());
            vital.setSys(120.0);
            vital.setDia(80.0);
            vital.setTakenDate(new Date());
            vital.setTags(new ArrayList<>());
            vital.save();
        }

        // Launching home completes the challenge from those readings, so it is marked completed
        // before the chat is opened.
        Activity home = AppTestSupport.launch();
        awaitPrompt(home, "You've completed \"Take 3 Readings\".");
        assertNotNull(latest().getCompleted());
        ChatActivity chat = openChat(home);
        assertTrue(last(chat).endsWith(" You've completed \"Take 3 Readings\""));
        tap(left(chat));
        assertTrue(messages(chat).contains("Before waiting for the next challenge, here is some recommended reading "
                + "to find out more about the app: \"How to Take Blood Pressure\"."));
        // Opening the recommended reading shows a dialog; its positive button completes "How to
        // Take Blood Pressure".
        tap(right(chat));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(last(chat).endsWith(" You've completed \"How to Take Blood Pressure\""));
        tap(left(chat));
        // After that, the chat says to come back tomorrow and the newest challenge is not started.
        assertEquals("Make sure to come back tomorrow for your next challenge!", last(chat));
        assertNull(latest().getStarted());
    }

    @Test
    public void skippedReadingThenExternalReviewThenAllCompleted() throws Exception {
        AppTestSupport.signUp("Di");
        Context context = RuntimeEnvironment.getApplication();
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        // Completes every valid template below position 10 as of yesterday, so the next one does
        // not have to wait.
        for (ChallengeTemplate template : ChallengesHelpersKt.getValidSortedChallengeTemplates()) {
            if (template.getPosition() < 10) {
                Challenge done = ChallengesHelpersKt.addChallengeWithTemplate(template, context);
                done.setCompleted(yesterday);
                done.save();
            }
        }
        ChatActivity chat = openChat(AppTestSupport.launch());
        tap(left(chat));
        assertTrue(messages(chat).contains("Before waiting for the next challenge, here is some recommended reading "
                + "to find out more about the app: \"Labels by Zone\"."));
        // Skipping the reading marks it skipped and offers a website instead.
        tap(left(chat));
        assertNotNull(ChallengesHelpersKt.getLatestCompletedOrSkippedChallengeModel().getSkipped());
        assertTrue(messages(chat).contains("Ok. Before waiting for the next challenge, here is a recommended website: "
                + "\"Blood Pressure Basics\"."));

        // Opening the website starts ExternalReviewActivity with the EXTERNAL_REVIEW request code.
        tap(right(chat));
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(RequestKey.EXTERNAL_REVIEW.ordinal(), started.requestCode);
        Intent review = started.intent;
        // Builds the review screen from that same intent to check its title and how it ends.
        ActivityController<ExternalReviewActivity> screen = Robolectric.buildActivity(ExternalReviewActivity.class, review).setup();
        ExternalReviewActivity reviewScreen = screen.get();
        assertEquals("Blood Pressure Basics", reviewScreen.getTitle().toString());
        // Coming back keeps the page the user is on; leaving with Back reports completion
        WebView page = reviewScreen.findViewById(R.id.web_view);
        screen.pause().resume();
        assertSame(page, reviewScreen.findViewById(R.id.web_view));
        reviewScreen.onBackPressed();
        assertEquals(ResultKey.REVIEW_COMPLETE.ordinal(), shadowOf(reviewScreen).getResultCode());
        // The chat is handed the same REVIEW_COMPLETE code the review screen set, which completes
        // the website challenge.
        shadowOf(chat).receiveResult(review, ResultKey.REVIEW_COMPLETE.ordinal(), null);
        AppTestSupport.idle();
        assertTrue(last(chat).endsWith(" You've completed \"Blood Pressure Basics\""));
        tap(left(chat));
        // With every challenge done, the chat reports that all are complete.
        assertEquals("You've completed all challenges! Stay tuned until we release more...", last(chat));
        assertTrue(ChallengesHelpersKt.challengesComplete());
    }

    @Test
    public void internalReviewShowsTheTemplateAndReportsCompletion() throws Exception {
        AppTestSupport.signUp("Eve");
        // The template id is passed under the enum name of CHALLENGE_TEMPLATE_ID_KEY.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternalReviewActivity.class)
                .putExtra(IntentKey.CHALLENGE_TEMPLATE_ID_KEY.name(), "challenge-measurement-explainer");
        ActivityController<InternalReviewActivity> controller =
                Robolectric.buildActivity(InternalReviewActivity.class, intent).setup();
        InternalReviewActivity review = controller.get();
        assertEquals("How to Take Blood Pressure", review.getTitle().toString());
        assertEquals("Learn how to get an accurate reading.",
                ((TextView) review.findViewById(R.id.text_view)).getText().toString());
        // Leaving with Back sets the result to REVIEW_COMPLETE's ordinal.
        review.onBackPressed();
        assertEquals(ResultKey.REVIEW_COMPLETE.ordinal(), shadowOf(review).getResultCode());
    }

    /**
     * Clicking the drawer layout starts the chat; AppTestSupport.next returns the activity it
     * started.
     */
    private static ChatActivity openChat(Activity home) throws Exception {
        home.findViewById(R.id.drawer_layout).performClick();
        return (ChatActivity) AppTestSupport.next(home);
    }

    /**
     * Waits through AppTestSupport.await until the prompt ends with the given text.
     */
    private static void awaitPrompt(Activity home, String ending) throws Exception {
        TextView prompt = home.findViewById(R.id.drawer_text_view);
        AppTestSupport.await(() -> prompt.getText().toString().endsWith(ending));
    }

    /**
     * The newest challenge, with a filter that accepts every challenge.
     */
    private static Challenge latest() {
        return ChallengesHelpersKt.getLatestChallengeModel(c -> true);
    }

    private static Button left(Activity chat) {
        return chat.findViewById(R.id.left_button);
    }

    private static Button right(Activity chat) {
        return chat.findViewById(R.id.right_button);
    }

    /**
     * Runs AppTestSupport.idle after each click, before the next assertion reads the chat.
     */
    private static void tap(Button button) {
        button.performClick();
        AppTestSupport.idle();
    }

    /** Every message of the chat, oldest first: the list's items, shown or scrolled away. */
    private static List<String> messages(Activity chat) {
        ListView list = chat.findViewById(R.id.chat_message_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a ChatMessage; only its text is kept.
            out.add(((ChatMessage) list.getAdapter().getItem(i)).getMessage());
        }
        return out;
    }

    private static String last(Activity chat) {
        // Throws an index error if the chat has no messages.
        List<String> all = messages(chat);
        return all.get(all.size() - 1);
    }
}

/*
 * Robolectric tests of the tagging screen reached after logging a reading, and of editing an
 * existing reading. Helpers drive the UI as a user would: logReading goes from the home + button
 * through the reading form to the tagging screen, tap presses a chip's name or delete mark, and
 * answer fills in and confirms the latest dialog. After Done, results are checked in the local
 * store through the SDK helpers. They are also checked on the stub server by fetching the user's
 * vitals as raw JSON text and searching it, polling because uploads are asynchronous.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevex.androidsdk.model.Tag;
import com.cymevex.androidsdk.model.TagTemplate;
import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.helpers.BasicSettingsKey;
import com.cymevex.qheart.helpers.IntentKey;
import com.cymevex.qheart.helpers.NotificationId;
import com.cymevex.qheart.helpers.ResultKey;
import com.cymevex.qheart.helpers.SdkHelpersKt;
import com.cymevex.qheart.helpers.StorageHelpersKt;
import com.cymevex.qheart.views.TaggingChipsView;
import com.doodle.android.chips.ChipsView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tagging a new reading, hiding and re-adding a custom tag, editing and deleting a reading. */
@RunWith(RobolectricTestRunner.class)
public class TaggingActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.server();
    }

    /** The + button, a reading typed in, Next: the tagging screen. */
    private static TaggingActivity logReading(Activity home, String sys, String dia) throws Exception {
        // Each step starts a new activity, so next returns the one the previous screen just
        // launched.
        home.findViewById(R.id.fab).performClick();
        Activity bp = AppTestSupport.next(home);
        ((TextView) bp.findViewById(R.id.sys_text_input)).setText(sys);
        ((TextView) bp.findViewById(R.id.dia_text_input)).setText(dia);
        bp.findViewById(R.id.next_button).performClick();
        return (TaggingActivity) AppTestSupport.next(bp);
    }

    private static TaggingChipsView row(Activity a, int rowId) {
        // Each tag category is an included row whose chips view has the same id, so the row id
        // picks which category.
        return (TaggingChipsView) a.findViewById(rowId).findViewById(R.id.tagging_chips_view);
    }

    private static List<String> names(List<ChipsView.Chip> chips) {
        List<String> out = new ArrayList<>();
        for (ChipsView.Chip c : chips) {
            out.add(c.getTag().getDisplayName());
        }
        return out;
    }

    /** Taps a chip's name (child 0) or its delete mark (child 1). */
    private static void tap(ChipsView row, String name, int part) {
        // Finds the chip by display name. An absent name gives index -1, and get then throws,
        // failing the test.
        ChipsView.Chip chip = row.getChips().get(names(row.getChips()).indexOf(name));
        ((ViewGroup) chip.getView()).getChildAt(part).performClick();
        // Runs pending main-looper work so the dialogs or chip updates a click causes exist before
        // the caller asserts.
        AppTestSupport.idle();
    }

    /** Types into the latest dialog's text field (if any) and presses one of its buttons. */
    private static void answer(String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            // The first EditText in the dialog's tree takes the text; a null text skips typing for
            // plain confirmations.
            edit(dialog.getWindow().getDecorView()).setText(text);
        }
        ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        AppTestSupport.idle();
    }

    private static EditText edit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // Depth-first search that returns the first EditText found, or null when the tree holds
        // none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    private static Map<String, Tag> tags(Vital v) {
        Map<String, Tag> out = new HashMap<>();
        for (Tag t : v.getTags()) {
            // Keyed by description, so if two tags share a description only the later one is kept.
            out.put(t.getDescription(), t);
        }
        return out;
    }

    private static UserTagTemplate userTemplate(String description) {
        for (UserTagTemplate t : SdkHelpersKt.userTagTemplates()) {
            // Matched on description; the method returns null when no user template has it.
            if (description.equals(t.getDescription())) {
                return t;
            }
        }
        return null;
    }

    /** The vitals the stub server holds for the signed-in user, as JSON text. */
    private static String serverVitals() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        URL url = new URL(System.getProperty("api.base.url") + "vital/" + StorageHelpersKt.userId(c)
                + "?access_token=" + StorageHelpersKt.accessToken(c));
        // The \A delimiter makes the scanner's single token the whole response body; an empty body
        // returns the empty string.
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void taggingSavesChipsCustomTagAndNotesLocallyAndOnServerThenHomeShowsIt() throws Exception {
        AppTestSupport.signUp("Tia");
        Activity home = AppTestSupport.launch();
        TaggingActivity tagging = logReading(home, "118", "76");

        TaggingChipsView consumption = row(tagging, R.id.consumption);
        // The built-in chips, in the order they are shown.
        assertEquals(asList("None", "Caffeine", "Alcohol", "Salty Food"), names(consumption.getChips()));
        tap(consumption, "Caffeine", 0);
        tap(consumption, "Alcohol", 0);
        assertEquals(asList("Caffeine", "Alcohol"), names(consumption.getSelectedChips()));
        tap(consumption, "None", 0);
        // Choosing None clears every other selection in the row.
        assertEquals(asList("None"), names(consumption.getSelectedChips()));
        TaggingChipsView activity = row(tagging, R.id.activity);
        tap(activity, "Walking", 0);
        tap(activity, "Not Active", 0);
        // Not Active likewise replaces Walking, and selecting it opens the baseline dialog.
        assertEquals(asList("Not Active"), names(activity.getSelectedChips()));
        AlertDialog baseline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This is a baseline reading!", shadowOf(baseline).getTitle());
        tap(activity, "Walking", 0);
        tap(activity, "Not Active", 0);
        // Selecting Not Active a second time shows no new dialog, so the latest dialog is still
        // the first one.
        assertSame(baseline, ShadowAlertDialog.getLatestAlertDialog());

        TaggingChipsView emotion = row(tagging, R.id.emotion);
        // The + chip opens a dialog for a custom tag. The new name becomes a selected chip placed
        // just before +.
        tap(emotion, "+", 0);
        answer("Anxious", DialogInterface.BUTTON_POSITIVE);
        assertEquals(asList("Calm", "Stressed", "Tired", "Anxious", "+"), names(emotion.getChips()));
        assertEquals(asList("Anxious"), names(emotion.getSelectedChips()));
        tagging.findViewById(R.id.notes_button).performClick();
        // Notes are entered through the same dialog helper and then show in the notes view.
        answer("After a walk", DialogInterface.BUTTON_POSITIVE);
        assertEquals("After a walk", ((TextView) tagging.findViewById(R.id.notes_text_view)).getText().toString());

        // Set before Done so that finishing also posts the summary notification checked below.
        BasicSettingsKey.SummaryWidgetPreferred.setBoolValue(tagging, true);
        tagging.findViewById(R.id.done_button).performClick();
        assertTrue(tagging.isFinishing());
        assertNotNull(shadowOf((NotificationManager) tagging.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationId.SummaryNotification.getIntValue()));
        // The result code tells the caller that a new reading was saved.
        assertEquals(ResultKey.NEW_VITAL.ordinal(), shadowOf(tagging).getResultCode());
        Vital saved = SdkHelpersKt.getLatestVital();
        assertEquals(118.0, saved.getSys(), 0);
        // The note text appears among the saved tag descriptions next to the chip names.
        assertEquals(new HashSet<>(asList("None", "Not Active", "Anxious", "After a walk")), tags(saved).keySet());
        // The custom tag's user template takes the category of the row it was added in.
        assertEquals("Emotional State", userTemplate("Anxious").getCategory());
        // Waits until the server's vitals text holds both the reading id and the note.
        AppTestSupport.await(() -> serverVitals().contains(saved.getId()) && serverVitals().contains("After a walk"));

        Activity again = AppTestSupport.launch();
        // A fresh home screen shows the new reading's systolic value once it has loaded.
        AppTestSupport.await(() -> "118".equals(((TextView) again.findViewById(R.id.sys_text_view)).getText().toString()));
    }

    @Test
    public void deletingACustomTagHidesItsTemplateAndAddingItAgainUnhidesIt() throws Exception {
        AppTestSupport.signUp("Uma");
        Activity home = AppTestSupport.launch();
        TaggingActivity first = logReading(home, "121", "79");
        tap(row(first, R.id.symptoms), "+", 0);
        answer("Nausea", DialogInterface.BUTTON_POSITIVE);
        first.findViewById(R.id.done_button).performClick();
        // Kept so the test can later show that re-adding the tag reuses this template.
        UserTagTemplate created = userTemplate("Nausea");

        TaggingActivity second = logReading(home, "122", "78");
        TaggingChipsView symptoms = row(second, R.id.symptoms);
        // Child 1 is the delete mark, and in this dialog the negative answer is the one that
        // removes the chip.
        tap(symptoms, "Nausea", 1);
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(names(symptoms.getChips()).contains("Nausea"));
        second.findViewById(R.id.done_button).performClick();
        // Removing the custom chip leaves its template in place, marked with a hidden date.
        assertNotNull(userTemplate("Nausea").getHiddenDate());

        TaggingActivity third = logReading(home, "123", "77");
        symptoms = row(third, R.id.symptoms);
        // A hidden template offers no chip on the next reading.
        assertFalse(names(symptoms.getChips()).contains("Nausea"));
        tap(symptoms, "+", 0);
        answer("Nausea", DialogInterface.BUTTON_POSITIVE);
        assertEquals(asList("Nausea"), names(symptoms.getSelectedChips()));
        third.findViewById(R.id.done_button).performClick();
        // Re-adding the same name clears the hidden date and keeps the original template id. The
        // new reading's only tag points at that template.
        assertNull(userTemplate("Nausea").getHiddenDate());
        assertEquals(created.getId(), userTemplate("Nausea").getId());
        List<Tag> tags = SdkHelpersKt.getLatestVital().getTags();
        assertEquals(1, tags.size());
        assertEquals(created.getId(), tags.get(0).getTemplateId());
    }

    @Test
    public void tappingTheHomeReadingOpensItsTagsAndDeleteRemovesItLocallyAndOnServer() throws Exception {
        AppTestSupport.signUp("Eve");
        TaggingActivity tagging = logReading(AppTestSupport.launch(), "142", "91");
        tap(row(tagging, R.id.location), "Work", 0);
        tagging.findViewById(R.id.done_button).performClick();
        String id = SdkHelpersKt.getLatestVital().getId();
        // Waits for the upload so the delete below has a server copy to remove.
        AppTestSupport.await(() -> serverVitals().contains(id));

        Activity home = AppTestSupport.launch();
        AppTestSupport.await(() -> "142".equals(((TextView) home.findViewById(R.id.sys_text_view)).getText().toString()));
        // Tapping the reading on home opens the tagging screen with its saved tags and a visible
        // delete button.
        home.findViewById(R.id.bp_layout).performClick();
        TaggingActivity edit = (TaggingActivity) AppTestSupport.next(home);
        assertEquals(asList("Work"), names(row(edit, R.id.location).getSelectedChips()));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_button).getVisibility());
        edit.findViewById(R.id.delete_button).performClick();
        // Confirms the delete dialog; idle lets the deletion and finish run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(edit.isFinishing());
        // With the only reading gone, no latest vital remains locally.
        assertNull(SdkHelpersKt.getLatestVital());
        AppTestSupport.await(() -> !serverVitals().contains(id));
    }

    @Test
    public void doneKeepsUnchangedTagsDropsUnselectedAndAddsSelectedWithCategoryOffset() throws Exception {
        AppTestSupport.signUp("Dif");
        Context context = RuntimeEnvironment.getApplication();
        // A reading is built and saved directly, taken an hour ago (3,600,000 ms) with two
        // Consumption tags, so the edit path starts from known tag ids.
        Vital vital = new Vital();
        vital.setId(UUID.randomUUID().toString());
        vital.setUserId(StorageHelpersKt.userId(context));
        vital.setSys(130.0);
        vital.setDia(85.0);
        vital.setTakenDate(new Date(System.currentTimeMillis() - 3600000L));
        List<TagTemplate> templates = SdkHelpersKt.tagTemplatesForCategory("Consumption");
        // Indices 1 and 2 of the Consumption templates give the Caffeine and Alcohol tags that the
        // edit screen then shows as selected.
        Tag caffeine = SdkHelpersKt.tagFromTemplate(templates.get(1), vital);
        Tag alcohol = SdkHelpersKt.tagFromTemplate(templates.get(2), vital);
        vital.setTags(new ArrayList<>(asList(caffeine, alcohol)));
        vital.save();

        TaggingActivity edit = (TaggingActivity) AppTestSupport.start(new Intent(context, TaggingActivity.class)
                .putExtra(IntentKey.VITAL_ID_KEY.name(), vital.getId()));
        TaggingChipsView consumption = row(edit, R.id.consumption);
        assertEquals(asList("Caffeine", "Alcohol"), names(consumption.getSelectedChips()));
        // Caffeine is deselected and Salty Food newly selected, while Alcohol is left as it was.
        tap(consumption, "Caffeine", 0);
        tap(consumption, "Salty Food", 0);
        edit.findViewById(R.id.done_button).performClick();

        Vital saved = SdkHelpersKt.getLatestVital();
        Map<String, Tag> tags = tags(saved);
        assertEquals(new HashSet<>(asList("Alcohol", "Salty Food")), tags.keySet());
        // An unchanged tag keeps its id rather than being recreated.
        assertEquals(alcohol.getId(), tags.get("Alcohol").getId());
        Tag salty = tags.get("Salty Food");
        assertEquals("qtag-consumption-salty-food", salty.getTemplateId());
        // The newly added consumption tag spans the 30 minutes before the reading. Its start is
        // takenDate minus 30 × 60000 = 1,800,000 ms, and its end is takenDate itself.
        assertEquals(saved.getTakenDate().getTime() - 30 * 60000L, salty.getStartDate().getTime());
        assertEquals(saved.getTakenDate().getTime(), salty.getEndDate().getTime());
    }
}

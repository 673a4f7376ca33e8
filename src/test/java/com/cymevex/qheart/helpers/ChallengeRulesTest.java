/*
 * Exercises the challenge helpers against ChallengeTemplate, Vital and User rows that the test
 * saves through the SDK models, which the helpers then read back. Four rules are covered: which
 * template is suggested next by position and supported version; whether a new challenge must wait
 * until the day after its predecessor was completed or skipped; passive predicates, which count
 * readings, tags or a user preference recorded after a start date; and sorting a reading's hour
 * into one time-of-day window. The template, tag and vital helpers build every row, so each test
 * only states the fields that matter to the rule being checked.
 */
package com.cymevex.qheart.helpers;

import android.content.Context;

import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.model.QTagTemplate;
import com.cymevex.androidsdk.model.Tag;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.qheart.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the challenges chat rests on: which template comes next, when to wait, passive completion. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeRulesTest {
    /**
     * Milliseconds in 24 hours, used to move dates by whole days.
     */
    private static final long DAY = 86400000L;
    /**
     * The Robolectric application, passed to helpers that take a Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts the AppTestSupport server once, before any test in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void suggestionsFollowPositionWithinSupportedVersions() {
        // Templates are saved out of position order, so the suggestion has to sort them; "too-new"
        // (version 3) and "withdrawn" (version -1) are never suggested, which shows both are
        // outside the supported versions.
        ChallengeTemplate third = template("c", 3, 2, "Tag BP", null);
        template("too-new", 4, 3, "Take BP", null);
        template("withdrawn", 5, -1, "Take BP", null);
        ChallengeTemplate first = template("a", 1, 1, "BP Reminders", "Setup");
        ChallengeTemplate second = template("b", 2, 0, "Take BP", null);

        // With no challenges stored, the lowest supported position, "a", is suggested.
        assertEquals("a", ChallengesHelpersKt.getNextSuggestedChallengeTemplate().getId());
        Challenge last = ChallengesHelpersKt.addChallengeWithTemplate(third, context);
        // byIds offers "a" but the stored count points past it: the higher position wins.
        assertEquals("b", ChallengesHelpersKt.getNextSuggestedChallengeTemplate().getId());
        ChallengesHelpersKt.addChallengeWithTemplate(first, context);
        ChallengesHelpersKt.addChallengeWithTemplate(second, context);
        // Once a, b and c each have a challenge, nothing is suggested, yet challengesComplete
        // stays false until the unfinished challenge is completed.
        assertNull(ChallengesHelpersKt.getNextSuggestedChallengeTemplate());
        assertFalse(ChallengesHelpersKt.challengesComplete());
        ChallengesHelpersKt.completeChallenge(last);
        assertTrue(ChallengesHelpersKt.challengesComplete());
        // The tutorial template is "a", the BP Reminders / Setup one.
        assertEquals("a", ChallengesHelpersKt.getChallengeTutorialTemplate().getId());
    }

    @Test
    public void nextChallengeWaitsForTheDayAfterThePreviousEnded() {
        ChallengeTemplate tutorial = template("tutorial", 1, 1, "BP Reminders", "Setup");
        ChallengeTemplate takeBp = template("take", 4, 1, "Take BP", null);
        ChallengeTemplate reading = template("read", 5, 1, "Review Externally", "https://example.org/a");
        ChallengeTemplate tagBp = template("tag", 6, 1, "Tag BP", null);
        // 24 hours back, which lands on the previous calendar day used by the wait rule.
        Date yesterday = new Date(System.currentTimeMillis() - DAY);

        // The predecessor is completed today, so the Tag BP challenge must wait; the Review
        // Externally and BP Reminders challenges do not wait even so.
        Challenge previous = ChallengesHelpersKt.addChallengeWithTemplate(takeBp, context);
        previous.setCompleted(new Date());
        previous.save();
        Challenge next = ChallengesHelpersKt.addChallengeWithTemplate(tagBp, context);
        assertTrue(ChallengesHelpersKt.shouldWaitToStartChallenge(next));
        assertFalse(ChallengesHelpersKt.shouldWaitToStartChallenge(ChallengesHelpersKt.addChallengeWithTemplate(reading, context)));
        assertFalse(ChallengesHelpersKt.shouldWaitToStartChallenge(ChallengesHelpersKt.addChallengeWithTemplate(tutorial, context)));

        // Moving the completion to yesterday lifts the wait; a skip dated today brings it back, so
        // a same-day skip counts like a same-day completion.
        previous.setCompleted(yesterday);
        previous.save();
        assertFalse(ChallengesHelpersKt.shouldWaitToStartChallenge(next));
        previous.setSkipped(new Date());
        previous.save();
        assertTrue(ChallengesHelpersKt.shouldWaitToStartChallenge(next));
        previous.setSkipped(yesterday);
        previous.save();
        // Even with the skip moved to yesterday, a next challenge created today still waits, and
        // created yesterday it does not; next is not saved, so its in-memory creation date is what
        // the helper reads.
        next.setCreated(new Date());
        assertTrue(ChallengesHelpersKt.shouldWaitToStartChallenge(next));
        next.setCreated(yesterday);
        assertFalse(ChallengesHelpersKt.shouldWaitToStartChallenge(next));
        // With the predecessor completed today again, the prompt tells the user to come back
        // tomorrow.
        previous.setCompleted(new Date());
        previous.save();
        assertEquals("Come back tomorrow for your next challenge...", ChallengesHelpersKt.promptTextForCurrentChallenge());
    }

    @Test
    public void passivePredicatesCountOnlyWhatHappenedSinceTheStart() {
        // Start is four days ago; the reading one day before it must be ignored, so Take BP
        // needing 2 readings fails.
        Date start = new Date(System.currentTimeMillis() - 4 * DAY);
        vital(new Date(start.getTime() - DAY));
        assertFalse(passes(template("t1", 1, 1, "Take BP", null, 2), start));
        vital(new Date(start.getTime() + 1000));
        vital(new Date(), tag("Consumption", "Caffeine"), tag("Emotional State", "Calm"));
        // The two readings after the start now satisfy Take BP needing 2.
        assertTrue(passes(template("t2", 2, 1, "Take BP", null, 2), start));
        // Only one reading after the start has tags, so Tag BP fails when 2 are required and
        // passes when 1 is.
        assertFalse(passes(template("t3", 3, 1, "Tag BP", null, 2), start));
        assertTrue(passes(template("t4", 4, 1, "Tag BP", null, 1), start));
        // The subtype lists the accepted descriptions separated by commas: Caffeine matches
        // "Alcohol, Caffeine" but not "Alcohol".
        assertTrue(passes(template("t5", 5, 1, "Tag Category Consumption", "Alcohol, Caffeine", 1), start));
        assertFalse(passes(template("t6", 6, 1, "Tag Category Consumption", "Alcohol", 1), start));
        // Take Baseline fails with only Caffeine and Calm tags and passes after a reading tagged
        // Consumption None and Activity Not Active.
        assertFalse(passes(template("t7", 7, 1, "Take Baseline", null, 1), start));
        vital(new Date(), tag("Consumption", "None"), tag("Activity", "Not Active"));
        assertTrue(passes(template("t8", 8, 1, "Take Baseline", null, 1), start));

        // With frequency 2, one Location tag (Home) is not enough and a second one (Work) makes it
        // pass.
        ChallengeTemplate places = template("t9", 9, 1, "Tag Locations", null, 1);
        places.setFrequency(2);
        vital(new Date(), tag("Location", "Home"));
        assertFalse(passes(places, start));
        vital(new Date(), tag("Location", "Work"));
        assertTrue(passes(places, start));

        // Needs 3 days with both a morning and an evening reading: 8:00 readings on days 1 to 3
        // ago but 19:00 only on days 1 and 3 makes two days, and a 20:00 reading on day 2 makes
        // three.
        ChallengeTemplate routine = template("t10", 10, 2, "Morning and Evening BP", null, 3);
        for (int daysAgo = 1; daysAgo <= 3; daysAgo++) {
            vital(at(daysAgo, 8));
            if (daysAgo != 2) {
                vital(at(daysAgo, 19));
            }
        }
        assertFalse(passes(routine, start));
        vital(at(2, 20));
        assertTrue(passes(routine, start));

        ChallengeTemplate explainer = template("t11", 11, 1, "Review Internally", "BP Measurement Explainer", 1);
        // With a null context, Review Internally has no predicate at all.
        assertNull(ChallengesHelpersKt.passivePredicateForChallengeTemplate(explainer, start, null));
        User user = new User();
        user.setId("user");
        user.save();
        // The explainer passes only once the saved user has the
        // HasReceivedHowToTakeBloodPressurePopUp preference set to "true".
        assertFalse(passes(explainer, start));
        user.getPreferences().put(BasicSettingsKey.HasReceivedHowToTakeBloodPressurePopUp.name(), "true");
        user.save();
        assertTrue(passes(explainer, start));
        // Review Externally and BP Reminders do not pass from readings and tags alone.
        assertFalse(passes(template("t12", 12, 1, "Review Externally", "https://example.org/b", 1), start));
        assertFalse(passes(template("t13", 13, 1, "BP Reminders", "Setup", 1), start));
        // Templates pass the check until a Review Externally template whose subtype is not a URL
        // is saved; that template gets no predicate and the check turns false.
        assertTrue(ChallengesHelpersKt.challengeTemplatesAreOK(context));
        assertNull(ChallengesHelpersKt.passivePredicateForChallengeTemplate(
                template("t14", 14, 1, "Review Externally", "not a url", 1), start, context));
        assertFalse(ChallengesHelpersKt.challengeTemplatesAreOK(context));
    }

    @Test
    public void everyHourFallsInOneTimeOfDayWindowInAHalfHourZone() {
        // In the +0530 zone, each hour from 0 to 23 must fall in exactly one window, half-hour
        // offset included.
        for (int hour = 0; hour < 24; hour++) {
            Vital v = new Vital();
            v.setTakenDate(at(0, hour));
            v.setLocalTimeZoneCd("+0530");
            assertEquals("hour " + hour, 1, ChallengesHelpersKt.measurementTimeWindows(Collections.singletonList(v)).size());
        }
    }

    /**
     * Invokes the returned Kotlin function, so it is only called with templates that do get a
     * predicate.
     */
    private boolean passes(ChallengeTemplate template, Date start) {
        return ChallengesHelpersKt.passivePredicateForChallengeTemplate(template, start, context).invoke();
    }

    /**
     * One completion required unless stated.
     */
    private static ChallengeTemplate template(String id, int position, int version, String type, String subtype) {
        return template(id, position, version, type, subtype, 1);
    }

    /**
     * Saves the template before returning; its name and description are built from the id.
     */
    private static ChallengeTemplate template(String id, int position, int version, String type, String subtype,
                                              int required) {
        ChallengeTemplate t = new ChallengeTemplate();
        t.setId(id);
        t.setPosition(position);
        t.setVersion(version);
        t.setChallengeType(type);
        t.setChallengeSubtype(subtype);
        t.setChallengeName("Challenge " + id);
        t.setChallengeDescription("Do " + id + ".");
        t.setRequiredCompletionNumber(required);
        t.save();
        return t;
    }

    /**
     * Local time daysAgo days back at the given hour, keeping the current minutes and seconds.
     */
    private static Date at(int daysAgo, int hour) {
        GregorianCalendar c = new GregorianCalendar();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTime();
    }

    /**
     * A tag template with a random id; it is not saved and only feeds tagFromTemplate.
     */
    private static QTagTemplate tag(String category, String description) {
        QTagTemplate t = new QTagTemplate();
        t.setId(UUID.randomUUID().toString());
        t.setCategory(category);
        t.setDescription(description);
        return t;
    }

    /** A reading with tags made as the tagging screen makes them. */
    private static void vital(Date taken, QTagTemplate... tags) {
        // Every reading is 120/80 with a random id, so each call stores a new row.
        Vital v = new Vital();
        v.setId(UUID.randomUUID().toString());
        v.setSys(120.0);
        v.setDia(80.0);
        v.setTakenDate(taken);
        List<Tag> list = new ArrayList<>();
        for (QTagTemplate t : tags) {
            list.add(SdkHelpersKt.tagFromTemplate(t, v));
        }
        v.setTags(list);
        v.save();
    }
}

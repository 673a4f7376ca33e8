/*
 * Robolectric check that walks every activity the package manager reports for the app's own
 * package, starts each one and asserts that its content view got at least one child. A user is
 * signed up against the shared stub server first. Every screen gets the same challenge template id
 * extra, so screens that look one up have data to show.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.helpers.IntentKey;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Every activity of the manifest inflates its layout, with no resource missing. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @BeforeClass
    public static void server() throws Exception {
        // Starts the stub server once for the class, before any test signs up.
        AppTestSupport.server();
    }

    @Test
    public void everyActivityInflatesItsLayout() throws Exception {
        // Runs before the template query below, which calls getId on querySingle's result and so
        // needs a template stored locally after sign-up.
        AppTestSupport.signUp("Screens");
        Context app = RuntimeEnvironment.getApplication();
        // The review screens show the challenge template named in their intent
        String templateId = SQLite.select().from(ChallengeTemplate.class).querySingle().getId();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Activity screen = AppTestSupport.start(new Intent().setClassName(app, info.name)
                    .putExtra(IntentKey.CHALLENGE_TEMPLATE_ID_KEY.name(), templateId));
            ViewGroup content = screen.findViewById(android.R.id.content);
            // The activity name is the failure message, so a failing run names the screen whose
            // content view stayed empty.
            assertTrue(info.name, content.getChildCount() > 0);
        }
    }
}

/*
 * Drives the ongoing summary notification from the outside: it signs up a user, saves readings
 * dated relative to now, launches the home screen, and reads back the title and text posted under
 * the SummaryNotification id. With the setting off, nothing is posted. With it on, the text
 * follows the saved readings. After all notifications are cancelled, BOOT_COMPLETED and a
 * PACKAGE_REPLACED carrying this app's package and UID both bring the same text back, while a
 * replace for another package does not.
 */
package com.cymevex.qheart.helpers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.cymevex.qheart.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The ongoing summary notification: posted by the home screen when the setting is on, re-posted by NotificationReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    /**
     * Starts the AppTestSupport server once for the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.server();
    }

    /**
     * Saves a reading daysAgo days before now, passing null for the third argument.
     */
    private static void save(double sys, double dia, int daysAgo) {
        AppTestSupport.saveReading(sys, dia, null, StorageHelpersKt.dateWithDaysAdded(new Date(), -daysAgo));
    }

    /**
     * Looks up the notification by the summary id and joins its title and text as "title: text",
     * or returns null if none is posted.
     */
    private static String posted(ShadowNotificationManager notifications) {
        Notification n = notifications.getNotification(NotificationId.SummaryNotification.getIntValue());
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * Hands a broadcast to the receivers the manifest declares for it, as Android does. (Robolectric's
     * sendBroadcast merges a receiver's intent filters and loses the "package" scheme, so it never
     * delivers PACKAGE_REPLACED, whose data is always a package: URI.)
     */
    private static void deliver(Context context, Intent intent) {
        // Calls onReceive directly and synchronously on each receiver found for the intent, in the
        // order the shadow returns them.
        for (BroadcastReceiver receiver : shadowOf((Application) context).getReceiversForIntent(intent)) {
            receiver.onReceive(context, intent);
        }
    }

    @Test
    public void settingOnPostsTrendsAndBootOrOwnPackageReplacedPostsItAgain() throws Exception {
        AppTestSupport.signUp("Noa");
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // A reading exists but the setting is still off, so launching posts nothing.
        save(150, 95, 1);
        AppTestSupport.launch();
        assertNull(posted(notifications));

        BasicSettingsKey.SummaryWidgetPreferred.setBoolValue(context, true);
        AppTestSupport.launch();
        // With only yesterday's reading the text is the needs-data line; adding 120/78 from 10
        // days ago lets last week's 150/95 be compared with the all-time average, giving "much
        // higher".
        assertEquals("Blood Pressure Trends: " + NotificationHelpersKt.getNeedsData(), posted(notifications));
        save(120, 78, 10);
        AppTestSupport.launch();
        String trends = "Blood Pressure Trends: Your blood pressure is much higher in your last week of readings compared to your all-time average. ";
        assertEquals(trends, posted(notifications));

        // Cancelling first means the notification seen afterwards can only have come from the
        // broadcast.
        manager.cancelAll();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idle();
        assertEquals(trends, posted(notifications));

        manager.cancelAll();
        // Another package with a UID one above ours must not re-post; our own package and UID
        // must.
        Uri other = Uri.parse("package:com.example.other");
        deliver(context, new Intent(Intent.ACTION_PACKAGE_REPLACED, other).putExtra(Intent.EXTRA_UID, Process.myUid() + 1));
        assertNull(posted(notifications));
        Uri own = Uri.parse("package:" + context.getPackageName());
        deliver(context, new Intent(Intent.ACTION_PACKAGE_REPLACED, own).putExtra(Intent.EXTRA_UID, Process.myUid()));
        assertEquals(trends, posted(notifications));
    }
}

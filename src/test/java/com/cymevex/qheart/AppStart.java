package com.cymevex.qheart;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start: QApplication, then the manifest's launcher activity and the screen it opens,
 * with the stub server on 127.0.0.1; prints the text the resumed screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity screen = AppTestSupport.launch();
        while (org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null) {
            screen = AppTestSupport.next(screen);
        }
        System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        for (String text : AppTestSupport.screenText(screen)) {
            System.out.println(text);
        }
    }
}

// Stand-in for the Crashlytics crash-reporting kit (service not served): keeps the user id in
// memory and reports nothing anywhere.
package com.crashlytics.android;

public class Crashlytics {
    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}

// Stand-in for the Crashlytics crash-reporting kit (service not served): reports nothing anywhere.
package com.crashlytics.android;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
    }
}

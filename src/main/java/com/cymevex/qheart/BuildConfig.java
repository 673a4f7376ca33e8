package com.cymevex.qheart;

/**
 * The build's constants, as the Android build would generate them for the prod flavour's release
 * build (the only flavour the code names besides "dev").
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
}

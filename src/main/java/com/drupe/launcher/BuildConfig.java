package com.drupe.launcher;

/** What the Android build would generate for the drupeLauncher flavor: the one field the code reads. */
public final class BuildConfig {
    public static final String FLAVOR = "drupeLauncher";
}

package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.cyrovel.launcher.AccelApplication;
import com.cyrovel.launcher.AccelLauncher;
import com.cyrovel.launcher.preference.AccelPreference;

public final class Utilities {

    public static final boolean ATLEAST_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private static final String PREFS_FILE = "com.android.launcher3.prefs";
    private static final String DEVICE_PREFS_FILE = "com.android.launcher3.device.prefs";

    private Utilities() {
    }

    /** The launcher's settings file (the settings screen writes here). */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /** Device-local state: recent apps, search history. */
    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getSharedPreferences(DEVICE_PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static AccelPreference getAccelPreference(Context context) {
        return AccelPreference.Companion.getInstance(context);
    }

    /**
     * Closes every open activity of the app and opens the home screen again in a fresh task.
     * The process keeps running.
     */
    public static void restartLauncher(Context context) {
        AccelApplication.Companion.getActivityHandler().finishAll(false);
        Intent home = new Intent(context, AccelLauncher.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(home);
    }

    /** The launcher has bound its apps or come back to the front: nothing waits on that here. */
    public static void onLauncherStart() {
    }
}

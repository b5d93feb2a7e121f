package com.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the app locker is switched on. Kotlin reads it both as the property
 * applockerTurn and as getApplockerTurn(), so it stays a Java class.
 */
public class AppLockerPreferences {
    private static final String PREFS_NAME = "com.zennolix.applocker";
    private static final String KEY_APPLOCKER_TURN = "applocker_turn";

    private final SharedPreferences preferences;

    public AppLockerPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Off until the user turns the locker on.
     */
    public boolean getApplockerTurn() {
        return preferences.getBoolean(KEY_APPLOCKER_TURN, false);
    }

    public void setApplocker(boolean turnedOn) {
        preferences.edit().putBoolean(KEY_APPLOCKER_TURN, turnedOn).apply();
    }
}

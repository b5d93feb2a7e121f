/*
 * Wraps the system UserManager in one lazily created instance per process and passes profile
 * lookups straight through to it.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * Access to the user profiles (owner, work profile) whose apps the launcher may show.
 */
public class UserManagerCompat {

    private static UserManagerCompat sInstance;

    private final UserManager mUserManager;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    /**
     * Synchronized so two threads cannot create separate instances; it keeps the application
     * context, not the caller's.
     */
    public static synchronized UserManagerCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManagerCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }
}

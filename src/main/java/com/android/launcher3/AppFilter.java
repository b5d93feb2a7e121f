package com.android.launcher3;

import android.content.ComponentName;
import android.os.UserHandle;

/**
 * Decides which launchable activities go into the app list. The base filter lets every app
 * through; subclasses narrow it down.
 */
public class AppFilter {

    public boolean shouldShowApp(ComponentName app, UserHandle user) {
        return true;
    }
}

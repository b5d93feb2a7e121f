package com.android.launcher3;

import com.google.android.libraries.gsa.launcherclient.LauncherClient;

/**
 * Link to the Google app's overlay. mClient stays null while no overlay client is connected.
 */
public class LauncherCallbacks {

    public LauncherClient mClient;
}

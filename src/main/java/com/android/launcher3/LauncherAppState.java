/*
 * Keeps one shared instance per process, built lazily from the application context. Launcher
 * registers itself in onCreate and clears itself in onDestroy, and LauncherModel reads that link
 * to push reloaded apps to the screen.
 */
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.icons.IconCache;

/**
 * Process-wide launcher state: the running launcher, the app model, the icon cache and the
 * device profiles.
 */
public class LauncherAppState {

    /**
     * Guarded by the class lock, since getInstance and destroyInstance are both static
     * synchronized.
     */
    private static LauncherAppState sInstance;

    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final DeviceProfile mDeviceProfile;
    private final IconCache mIconCache;
    private final LauncherModel mModel;
    private Launcher mLauncher;

    /**
     * The device profile is built before the icon cache because the cache takes the icon size in
     * pixels from it.
     */
    private LauncherAppState(Context context) {
        mInvariantDeviceProfile = new InvariantDeviceProfile();
        mDeviceProfile = new DeviceProfile(context);
        mIconCache = new IconCache(context, mDeviceProfile.allAppsIconSizePx);
        mModel = new LauncherModel(this, context);
    }

    public static synchronized LauncherAppState getInstance(Context context) {
        if (sInstance == null) {
            // Keeping the application context means the first activity that asks is not held for
            // the life of the process.
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The next getInstance builds fresh state. */
    public static synchronized void destroyInstance() {
        sInstance = null;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).mInvariantDeviceProfile;
    }

    public Launcher getLauncher() {
        return mLauncher;
    }

    /**
     * Package-private, so only launcher3 classes such as Launcher set or clear it.
     */
    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
}

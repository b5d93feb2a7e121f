/*
 * Builds the app list on the calling thread. It asks the package manager for launcher activities,
 * passes them through AccelAppFilter, sorts them by label, drops the hidden ones, and stores both
 * the full and the visible list in AccelSingleton. A running Launcher is then told to rebind; when
 * none is running, the lists are only stored.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.util.ComponentKey;
import com.cyrovel.launcher.AccelAppFilter;
import com.cyrovel.launcher.AccelSingleton;
import com.cyrovel.launcher.preference.AccelPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * The app list: every launchable activity, sorted by name, kept in AccelSingleton and bound to
 * the running launcher.
 */
public class LauncherModel {

    private final LauncherAppState mApp;
    private final Context mContext;

    LauncherModel(LauncherAppState app, Context context) {
        mApp = app;
        mContext = context;
    }

    public void forceReload() {
        loadAndBindAllApps();
    }

    /** Packages of user changed in bulk (e.g. the hidden apps); the whole list is rebuilt. */
    public void onPackagesReload(UserHandle user) {
        loadAndBindAllApps();
    }

    /**
     * Both public entry points end here, so every reload repeats the whole query instead of
     * updating a single package.
     */
    private void loadAndBindAllApps() {
        PackageManager pm = mContext.getPackageManager();
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only the profile of the current process is queried.
        UserHandle user = Process.myUserHandle();
        AppFilter filter = new AccelAppFilter(mContext);
        // Entries are ComponentKey strings ("package/class#user").
        Set<String> hidden = AccelPreference.Companion.getInstance(mContext).getHiddenAppSet();

        ArrayList<AppInfo> all = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(launchable, 0)) {
            ActivityInfo ai = ri.activityInfo;
            ComponentName component = new ComponentName(ai.packageName, ai.name);
            if (filter.shouldShowApp(component, user)) {
                all.add(new AppInfo(component, ri.loadLabel(pm), user));
            }
        }
        // Sorts by label text, ignoring case, so "camera" comes before "Clock".
        Collections.sort(all, (a, b) -> a.title.toString().compareToIgnoreCase(b.title.toString()));

        // Hidden apps are dropped after sorting, so the visible list keeps the same order as the
        // full list.
        ArrayList<AppInfo> shown = new ArrayList<>();
        for (AppInfo app : all) {
            if (!hidden.contains(new ComponentKey(app.componentName, app.user).toString())) {
                shown.add(app);
            }
        }
        // The full list, hidden apps included, is stored next to the visible one.
        AccelSingleton.INSTANCE.setListOfAppsIncludingHiddenApps(all);
        AccelSingleton.INSTANCE.setListOfApps(shown);

        // This is null before Launcher.onCreate registers a launcher and after its onDestroy
        // clears it.
        Launcher launcher = mApp.getLauncher();
        if (launcher != null) {
            launcher.finishBindingItems(launcher.getCurrentPage());
        }
    }
}

package com.android.launcher3;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.Objects;

/**
 * One launchable activity of the app list. Two items are equal when they point to the same
 * activity of the same user.
 */
public class AppInfo extends ItemInfoWithIcon {

    public CharSequence title;
    public ComponentName componentName;
    public UserHandle user;

    public AppInfo(ComponentName componentName, CharSequence title, UserHandle user) {
        this.componentName = componentName;
        this.title = title;
        this.user = user;
    }

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppInfo)) return false;
        AppInfo other = (AppInfo) o;
        return componentName.equals(other.componentName) && user.equals(other.user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, user);
    }
}

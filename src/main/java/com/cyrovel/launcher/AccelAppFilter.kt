/*
 * Hides a set of components from the launcher's app list on top of whatever the base AppFilter
 * already hides; the set is seeded with this launcher's own activity.
 */
package com.cyrovel.launcher

import android.content.ComponentName
import android.content.Context
import android.os.UserHandle
import com.android.launcher3.AppFilter

open class AccelAppFilter(context: Context) : AppFilter() {

    // The launcher's own entry is kept out of the app list.
    private val hideList: MutableSet<ComponentName> = HashSet()

    init {
        hideList.add(ComponentName(context, AccelLauncher::class.java.name))
    }

    override fun shouldShowApp(componentName: ComponentName?, user: UserHandle?): Boolean {
        return !hideList.contains(componentName) && super.shouldShowApp(componentName, user)
    }

    /**
     * True only for components in the hide set, which holds just the AccelLauncher activity of the
     * given context's package.
     */
    fun isComponentAccelLauncher(componentName: ComponentName): Boolean {
        return hideList.contains(componentName)
    }
}

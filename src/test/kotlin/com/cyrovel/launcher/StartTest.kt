/*
 * start picks the activity class and passes it to show, which builds it through setup, idles the
 * main looper, prints the tree through dump and draws the decor view into a bitmap. The first
 * activity's next started intent is shown as well, but only one hop is followed, and only when its
 * class starts with com. and differs from the first class.
 */
package com.cyrovel.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start: boots the app from its manifest (AccelApplication, then the HOME activity, or the
 * activity class given as -Dstart=<class>), prints the shown view tree and writes a PNG of the
 * window to target/screens/<SimpleName>.png. An activity of this app that the first one opens
 * (onboarding on the first run) is booted and shot the same way.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Test
    fun start() {
        FreshApp.reset()
        // A blank -Dstart falls back to the launcher, the same as leaving it unset.
        val name = System.getProperty("start")?.takeIf { it.isNotBlank() } ?: AccelLauncher::class.java.name
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val first = show(Class.forName(name).asSubclass(Activity::class.java), intent)
        val next = shadowOf(first).nextStartedActivity
        val nextClass = next?.component?.className
        // A class equal to the first is skipped so the same screen is not shot twice.
        if (nextClass != null && nextClass.startsWith("com.") && nextClass != name) {
            show(Class.forName(nextClass).asSubclass(Activity::class.java), next)
        }
    }

    private fun show(cls: Class<out Activity>, intent: Intent): Activity {
        // setClass points the HOME intent at cls, so the activity receives an intent that names
        // it.
        intent.setClass(RuntimeEnvironment.getApplication(), cls)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("== ${cls.name} (application ${activity.application.javaClass.simpleName})")
        dump(root, 0)
        // A window that was never laid out has width or height 0, which createBitmap rejects,
        // hence the minimum of 1; the qualifiers give 360 by 640 dp at xhdpi, twice the base
        // density, which is 720 by 1280 px for a full-screen window.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/screens/${cls.simpleName}.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== wrote $file (${root.width}x${root.height})")
        return activity
    }

    private fun dump(view: View, depth: Int) {
        // Looking up an entry name can throw for ids that have no resource entry, and such views
        // print without an id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val visibility = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text + " [$visibility]")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}

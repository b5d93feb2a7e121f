/*
 * Robolectric tests that pin concrete outputs: folder preview positions for the circle and square
 * rules, the generated fields and bound text of each data-binding layout, ExpandFillLinearLayout
 * child widths, relative-time wording, and SingletonHolder creating its value once. Every test
 * uses the plain AppCompatActivity built in setUp as its context and inflater.
 */
package com.android.launcher3

import android.content.ComponentName
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.android.launcher3.databinding.FragmentSearchBinding
import com.android.launcher3.folder.CircleFolderIconLayoutRule
import com.android.launcher3.folder.FolderIcon
import com.android.launcher3.folder.PreviewItemDrawingParams
import com.android.launcher3.folder.SquareFolderIconLayoutRule
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.colors.ExpandFillLinearLayout
import com.cyrovel.launcher.model.FeedItemModel
import com.cyrovel.launcher.utils.RelativeTimeHelper
import com.cyrovel.launcher.utils.SingletonHolder
import com.drupe.launcher.R
import com.zennolix.CreateNewPatternViewState
import com.zennolix.OverlayViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Folder preview rules, the binding classes through DataBindingUtil, and the small views and helpers. */
@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        FreshApp.reset()
        // setup() takes the activity through create, start and resume, so its resources and theme
        // are ready for inflating layouts.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * Inits the rule with 200, 48f and the direction, then asks for the given index out of 4 with
     * null params, so a new params object comes back; only its x and y are returned.
     */
    private fun at(rule: FolderIcon.PreviewLayoutRule, index: Int, rtl: Boolean = false): List<Float> {
        rule.init(200, 48f, rtl)
        val params = rule.computePreviewItemDrawingParams(index, 4, null)
        return listOf(params.x, params.y)
    }

    @Test
    fun folderRulesPlaceThePreviewItemsAsTheirCommentsSay() {
        val circle = CircleFolderIconLayoutRule()
        // Circle, left to right: index 0 sits at (25, 25), index 3 at (102, 102), and index 6
        // repeats index 3. In rtl, index 0's x becomes 102 while y stays 25. Negative indexes are
        // pinned too: -2 gives x 248 (-121 in rtl), and -3 gives 175 (-48 in rtl).
        assertEquals(listOf(25f, 25f), at(circle, 0))
        assertEquals(listOf(102f, 102f), at(circle, 3))
        assertEquals(at(circle, 3), at(circle, 6))
        assertEquals(listOf(102f, 25f), at(circle, 0, rtl = true))
        assertEquals(listOf(248f, 102f), at(circle, -2))
        assertEquals(listOf(-121f, 102f), at(circle, -2, rtl = true))
        assertEquals(listOf(175f, 102f), at(circle, -3))
        assertEquals(listOf(-48f, 102f), at(circle, -3, rtl = true))

        val square = SquareFolderIconLayoutRule()
        // Square: indexes 0, 4 and 8 step down and to the right, 12 repeats 8, and rtl moves index
        // 0's x from 34 to 84.
        assertEquals(listOf(34f, 22f), at(square, 0))
        assertEquals(listOf(84f, 72f), at(square, 4))
        assertEquals(listOf(131f, 126f), at(square, 8))
        assertEquals(at(square, 8), at(square, 12))
        assertEquals(listOf(84f, 22f), at(square, 0, rtl = true))

        // Given params are filled in place: the cell size over the intrinsic size, no overlay.
        val params = PreviewItemDrawingParams(0f, 0f, 0f, 1f)
        assertSame(params, square.computePreviewItemDrawingParams(1, 4, params))
        // square still holds the init from the last at() call (200, 48f), so the expected scale
        // divides 41 by that 48.
        assertEquals(41f / 48f, params.scale, 1e-6f)
        assertEquals(0f, params.overlayAlpha, 0f)
    }

    /**
     * Collects the text of every TextView under the view, depth first, so expected text can be
     * found without knowing ids.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun everyBindingLayoutInflatesThroughDataBindingUtilAndShowsItsVariable() {
        val app = AppInfo(ComponentName("com.example.mail", "com.example.mail.Main"), "Mail", Process.myUserHandle())
        val feed = FeedItemModel().apply { title = "Headline"; description = "<b>Brief</b>" }
        // Maps each layout to a BR variable id, a value and the text it should then show. A null
        // entry checks only the fields, and a null expected text marks fragment_search.
        val shown = mapOf(
            R.layout.item_app to Triple(BR.appInfo, app, "Mail"),
            R.layout.feed_item to Triple(BR.model, feed, "Brief"),
            R.layout.item_search_history to Triple(BR.value, "weather", "weather"),
            R.layout.layout_websearch to Triple(BR.passedText, "bay area", "bay area"),
            R.layout.activity_searchable to Triple(BR.searchWebText, "bake", "bake"),
            R.layout.fragment_search to Triple(BR.searchWebText, "bake", null),
            R.layout.activity_create_new_pattern to Triple(BR.viewState,
                CreateNewPatternViewState(CreateNewPatternViewState.PatternStep.FIRST_COMPLETED), "Draw the pattern again to confirm"),
            R.layout.activity_overlay_validation to Triple(BR.viewState, OverlayViewState(true), "Wrong pattern, try again"),
            R.layout.activity_pattern_overlay to Triple(BR.viewState, OverlayViewState(), "Draw your pattern to unlock"),
            R.layout.layout_icon_settings to null, R.layout.layout_single_web to null,
            R.layout.row_contact to null, R.layout.row_contact_number to null)
        for ((layout, variable) in shown) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(activity), layout, null, false)
            val name = activity.resources.getResourceEntryName(layout)
            // Walks the generated binding class and its superclasses up to ViewDataBinding and
            // asserts that every View field is non-null, naming the layout and field on failure.
            generateSequence<Class<*>>(binding.javaClass) { it.superclass }.takeWhile { it != ViewDataBinding::class.java }
                .flatMap { it.declaredFields.asSequence() }.filter { View::class.java.isAssignableFrom(it.type) }
                .forEach { it.isAccessible = true; assertTrue("$name.${it.name}", it.get(binding) != null) }
            if (variable == null) continue
            // setVariable returns false when the layout declares no such variable, so a wrong BR
            // id fails here.
            assertTrue(name, binding.setVariable(variable.first, variable.second))
            // Applies the bindings now; without this call the views would still show their layout
            // defaults.
            binding.executePendingBindings()
            // fragment_search keeps the text without showing it.
            if (variable.third == null) assertEquals("bake", (binding as FragmentSearchBinding).searchWebText)
            else assertTrue("$name: ${texts(binding.root)}", variable.third in texts(binding.root))
        }
    }

    @Test
    fun expandFillLinearLayoutSplitsTheSpaceEvenlyOrGivesEachChildItsMinimum() {
        val layout = ExpandFillLinearLayout(activity, null)
        repeat(3) { layout.addView(View(activity), LinearLayout.LayoutParams(0, 0)) }
        fun widths(width: Int): List<Int> {
            layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY))
            return (0 until 3).map { layout.getChildAt(it).measuredWidth }
        }
        // 10 over 3 children gives 3 each, and the leftover 1 goes to the last child. With a
        // minimum of 5, a width of 15 fits it exactly, and 18 splits evenly at 6.
        assertEquals(listOf(3, 3, 4), widths(10))
        layout.childWidth = 5
        assertEquals(listOf(5, 5, 5), widths(15))
        assertEquals(listOf(6, 6, 6), widths(18))
    }

    @Test
    fun relativeTimeNamesItsBoundaries() {
        // The value is in seconds, not millis: each offset is subtracted to make a timestamp that
        // many seconds old.
        val now = System.currentTimeMillis() / 1000
        // These pin the boundaries: 10 s still reads now, 11 s counts seconds, and 10800 s (three
        // hours) reads 3+ hours ago.
        assertEquals(listOf("now", "11 seconds ago", "1 minute ago", "1 hour ago", "2 hours ago", "3+ hours ago"),
            listOf(10L, 11L, 60L, 3600L, 7200L, 10800L).map { RelativeTimeHelper.getDateFormattedRelative(activity, now - it) })
    }

    @Test
    fun singletonHolderCreatesOnce() {
        var created = 0
        // The creator counts its calls. Only the first argument ever reaches it, as the third
        // call's text "first" and the count of 1 show.
        val holder = object : SingletonHolder<StringBuilder, String>({ created++; StringBuilder(it) }) {}
        assertSame(holder.getInstance("first"), holder.getInstance("second"))
        assertEquals("first", holder.getInstance("third").toString())
        assertEquals(1, created)
    }
}

/*
 * A LinearLayout that rewrites its children's layout params along its orientation before each
 * measure pass. It splits the available width or height evenly when the children's combined
 * minimum (childWidth or childHeight each) is less than that space. Otherwise every child gets the
 * minimum. The cross axis is set to MATCH_PARENT, and the normal LinearLayout measure then runs on
 * the updated params.
 */
package com.cyrovel.launcher.colors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class ExpandFillLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var childWidth = 0
    var childHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (orientation) {
            HORIZONTAL -> {
                calculateChildSize(widthMeasureSpec, childWidth) { view, calculatedSize ->
                    view.layoutParams.width = calculatedSize
                    view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }

            }
            VERTICAL -> {
                calculateChildSize(heightMeasureSpec, childHeight) { view, calculatedSize ->
                    view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    view.layoutParams.height = calculatedSize
                }
            }
        }
        // Runs after the params are rewritten, so this measure pass uses the new sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Spreads the available space evenly over the children if that gives each more than the minimum size
    private fun calculateChildSize(sizeSpec: Int, min: Int, setSize: (view: View, calculatedSize: Int) -> Unit) {
        var leftSpace = MeasureSpec.getSize(sizeSpec)
        val minWidthRequired = childCount * min
        val childCount = childCount
        if (minWidthRequired < leftSpace && this.childCount != 0) {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                // Dividing the remaining space by the children still to place spreads any
                // remainder. For example, 10 px over 3 children gives 3, then 7/2 = 3, then 4.
                val calculateChildWidth = leftSpace / (this.childCount - i)
                setSize(view, calculateChildWidth)
                leftSpace -= calculateChildWidth
            }
        } else {
            for (i in 0 until childCount) {
                val view = getChildAt(i)

                view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                view.layoutParams.height = childHeight
                setSize(view, min)
            }
        }
    }
}

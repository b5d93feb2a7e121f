/*
 * Draws its image clipped to a rounded rectangle the size of the view, then strokes a white
 * anti-aliased border along a slightly smaller rounded rectangle on top. The path and paint are
 * reused across draws, while the rectangle is rebuilt from the current width and height on every
 * onDraw.
 */
package com.cyrovel.launcher.ui.search

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

@SuppressLint("AppCompatCustomView")
class RoundedRectImageView
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    // Assigned at the start of every onDraw before any read.
    private lateinit var rect: RectF
    private var path = Path()
    private val radius = getPx(20f)
    private val paint = Paint()

    init {
        paint.apply {
            color = Color.WHITE
            strokeWidth = getPx(2f)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas?) {
        rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // The clip is set before super.onDraw so the image itself gets the rounded corners, and it
        // stays in force when the border is drawn.
        canvas?.clipPath(path)
        super.onDraw(canvas)

        // Inset the bounds so the border stroke is drawn inside the clipped area
        rect.left = rect.left + 4
        // For a 100 by 100 view, the border rectangle runs from 4 to 96 on each axis.
        rect.top = rect.top + 4
        rect.right = rect.right - 4
        rect.bottom = rect.bottom - 4


        // The path is reset so it holds only the inset border shape and not the clip shape too.
        path.reset()
        path.addRoundRect(rect, getPx(18f), getPx(18f), Path.Direction.CW)
        canvas?.drawPath(path, paint)
    }

}

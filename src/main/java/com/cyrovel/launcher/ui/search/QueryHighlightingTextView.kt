/*
 * Sets an AppCompatTextView's text in a caller-chosen color, white by default, and paints the
 * first case-insensitive occurrence of the query in white; setvisiblity just sets the view's
 * visibility.
 */
package com.cyrovel.launcher.ui.search

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import java.util.Locale

open class QueryHighlightingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {


    /**
     * The default color is looked up from the view's context on each call that omits textColor.
     */
    fun setTextWithQuery(
        text: String,
        queryString: String,
        textColor: Int = ContextCompat.getColor(
            context,
            android.R.color.white
        )
    ) {
        setTextColor(textColor)
        val index = text.lowercase(Locale.getDefault())
            .indexOf(queryString.lowercase(Locale.getDefault()))
        val wordToSpan = SpannableString(text)

        if (index >= 0) {
            // The span covers the query's length from the match, so "Maps" with "ap" gives index 1
            // and highlights characters 1 until 3.
            wordToSpan.setSpan(
                ForegroundColorSpan(Color.WHITE),
                index,
                index + queryString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        setText(wordToSpan)
    }

    fun setvisiblity(visiblity: Int) {
        this.visibility = visiblity
    }
}

/*
 * Sets a launcher BubbleTextView's text in the platform dark gray and paints the first
 * case-insensitive occurrence of the query in white.
 */
package com.cyrovel.launcher.ui.search

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.android.launcher3.BubbleTextView

import java.util.Locale

open class QueryHighlightingText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BubbleTextView(context, attrs, defStyle) {


    fun setTextWithQuery(text: String, queryString: String) {
        setTextColor(
            ContextCompat.getColor(
                context,
                android.R.color.darker_gray
            )
        )
        // Both strings are lowercased with the default locale, so case is ignored; for "Chrome"
        // and "hr" the index is 1 and the white span covers 1 until 3, while a missing query gives
        // -1 and no span.
        val index = text.lowercase(Locale.getDefault())
            .indexOf(queryString.lowercase(Locale.getDefault()))
        val wordToSpan = SpannableString(text)

        if (index >= 0) {
            wordToSpan.setSpan(
                ForegroundColorSpan(Color.WHITE),
                index,
                index + queryString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        setText(wordToSpan)
    }
}

package ybad

import android.text.Spannable

/**
 * Colours text inside a spannable: the span covers text, which starts at start.
 */
object SpanHelper {
    fun setSpan(text: String, start: Int, spannable: Spannable, span: Any, textStart: Int, flags: Int) {
        spannable.setSpan(span, start, textStart + text.length, flags)
    }
}

fun setSpan(text: String, start: Int, spannable: Spannable, span: Any, textStart: Int, flags: Int) =
    SpanHelper.setSpan(text, start, spannable, span, textStart, flags)

/*
 * Gives a support TextView the Open Sans italic face as it is created.
 */
package com.briderix.ui

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A TextView in Open Sans italic.
 */
class OpenSansItalicTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {
    init {
        // The face is loaded from assets/fonts on first use, then reused by later views.
        typeface = openSans(context, "OpenSans-Italic.ttf")
    }
}

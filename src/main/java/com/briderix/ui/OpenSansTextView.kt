package com.briderix.ui

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A TextView in Open Sans regular.
 */
class OpenSansTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {
    init {
        typeface = openSans(context, "OpenSans-Regular.ttf")
    }
}

private val typefaces = HashMap<String, Typeface>()

/**
 * The Open Sans faces ship in assets/fonts; each is loaded once.
 */
internal fun openSans(context: Context, file: String): Typeface =
        typefaces.getOrPut(file) { Typeface.createFromAsset(context.assets, "fonts/$file") }

/*
 * Gives a support EditText the Open Sans regular face as it is created.
 */
package com.briderix.ui

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * An EditText in Open Sans regular.
 */
class OpenSansEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatEditText(context, attrs) {
    init {
        // This is the same cached face the regular TextView and Button use.
        typeface = openSans(context, "OpenSans-Regular.ttf")
    }
}

/*
 * Gives a support Button the Open Sans regular face as it is created.
 */
package com.briderix.ui

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

/**
 * A Button in Open Sans regular.
 */
class OpenSansButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatButton(context, attrs) {
    init {
        // Shares the cached regular face with the other regular views.
        typeface = openSans(context, "OpenSans-Regular.ttf")
    }
}

/*
 * TextWatcher that turns off a TextInputLayout's error display as soon as its text changes, so a
 * validation message disappears once the field is edited; the before and after callbacks do
 * nothing.
 */
package com.briderix.listener

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher

class OnTextChangeListener(context: Context, textInputLayout: TextInputLayout) : TextWatcher {

    var mContext: Context? = context

    var mTextInputLayout: TextInputLayout? = textInputLayout

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        mTextInputLayout!!.isErrorEnabled = false
    }


}

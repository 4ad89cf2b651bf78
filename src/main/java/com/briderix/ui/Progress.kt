package com.briderix.ui

import android.app.ProgressDialog
import android.content.Context

/**
 * The one "please wait" dialog of the app: a call shows it and the call's callback hides it.
 */
class Progress private constructor() {

    private var dialog: ProgressDialog? = null

    fun showProgress(context: Context?) {
        hideProgress()
        dialog = ProgressDialog.show(context, null, "Please wait…", true, false)
    }

    fun hideProgress() {
        if (dialog?.isShowing == true) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    companion object {
        private val instance = Progress()

        @JvmStatic
        fun getInstance(): Progress = instance
    }
}

/*
 * Builds a two-button AlertDialog from title, message and button texts stored in the fragment's
 * arguments. newInstance is an instance method, so callers need an existing AlertDialogFragment to
 * create a configured one. The positive button reports back to the host activity through
 * OnProceedListener.onProceed, passing the "type" string and an empty second value. This happens
 * only for "logoutDialog" or "exitDialog"; any other type does nothing. The negative button just
 * dismisses.
 */
package com.briderix.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.briderix.listener.OnProceedListener

class AlertDialogFragment : DialogFragment() {

    /**
     * Bundle keys shared by newInstance and onCreateDialog; both must use the same names.
     */
    private val TITLE = "title"
    private val DESCRIPTION = "description"
    private val POSITIVE_BUTTON_TEXT = "positiveButtonText"
    private val NEGATIVE_BUTTON_TEXT = "negativeButtonText"
    private val FROM = "type"

    fun newInstance(title: String, description: String,
                    positiveButtonText: String, negativeButtonText: String, from: String): AlertDialogFragment {
        val alertDialog = AlertDialogFragment()
        val arg = Bundle()
        arg.putString(TITLE, title)
        arg.putString(DESCRIPTION, description)
        arg.putString(POSITIVE_BUTTON_TEXT, positiveButtonText)
        arg.putString(NEGATIVE_BUTTON_TEXT, negativeButtonText)
        arg.putString(FROM, from)
        alertDialog.arguments = arg
        return alertDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val title = this.arguments!!.getString(TITLE)
        val description = this.arguments!!.getString(DESCRIPTION)
        val positiveButtonText = this.arguments!!.getString(POSITIVE_BUTTON_TEXT)
        val negativeButtonText = this.arguments!!.getString(NEGATIVE_BUTTON_TEXT)
        val from = this.arguments!!.getString(FROM)

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(description)
        builder.setPositiveButton(positiveButtonText) { dialog, which ->
            val listener = this@AlertDialogFragment.activity as OnProceedListener
            when(from){
                "logoutDialog"-> listener.onProceed(from, "")
                "exitDialog" -> listener.onProceed(from, "")
            }
        }

        builder.setNegativeButton(negativeButtonText) { dialog, which -> dialog.dismiss() }
        return builder.create()
    }
}

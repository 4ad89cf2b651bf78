/*
 * Shows a dialog about upgrading the user's plan. newInstance packs three strings into the
 * arguments bundle under the companion keys, and onCreate reads them back into fields. When the
 * view is built, the title and button texts come from string resources, and the description is
 * chosen by the plan type name stored under "keyPlanTypeName". Tapping the button dismisses the
 * dialog.
 */
package com.briderix.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.briderix.R
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.StoreUtils

class UpgradeFragment : DialogFragment() {

    /**
     * These are filled in onCreate from the arguments and stay null when the fragment has no
     * arguments bundle.
     */
    private var title: String? = null
    private var descSubscription: String? = null
    private var gotIt: String? = null

    override fun onStart() {
        super.onStart()

        if (dialog == null) {
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            title = arguments!!.getString(TITLE)
            descSubscription = arguments!!.getString(DESC_SUBSCRIPTION)
            gotIt = arguments!!.getString(GOT_IT)
        }

        // Añadir Menú Opciones
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<OpenSansBoldTextView>(R.id.titleView).setText(getString(R.string.title_upgrade))

        // The stored value is cast to String, so a missing or non-String value throws here instead
        // of falling through to the default text.
        val type = StoreUtils.get(activity!!, "keyPlanTypeName", "type") as String

        // Matching ignores case, so "trial" or "Basic" also match. Any other type gets the premium
        // text, the same as "PREMIUM".
        if (type.equals("TRIAL", ignoreCase = true)) {
            this.view!!.findViewById<OpenSansTextView>(R.id.labelView).setText(getString(R.string.trial_desc_upgrade))
        } else if (type.equals("BASIC", ignoreCase = true)) {
            this.view!!.findViewById<OpenSansTextView>(R.id.labelView).setText(getString(R.string.basic_desc_upgrade))
        } else if (type.equals("PREMIUM", ignoreCase = true)) {
            this.view!!.findViewById<OpenSansTextView>(R.id.labelView).setText(getString(R.string.premium_desc_upgrade))
        } else {
            this.view!!.findViewById<OpenSansTextView>(R.id.labelView).setText(getString(R.string.premium_desc_upgrade))
        }

        this.view!!.findViewById<OpenSansBoldTextView>(R.id.gotItView).setText(getString(R.string.upgrade_got_it))
        // Closes the dialog hosting this fragment, which relies on it being shown as a dialog.
        this.view!!.findViewById<OpenSansBoldTextView>(R.id.gotItView).setOnClickListener { dialog!!.dismiss() }
    }


override fun onDestroyView() {
    super.onDestroyView()
}

companion object {

    /**
     * These bundle keys are shared by newInstance and onCreate, so renaming one on only one side
     * makes that field come back null.
     */
    private val TITLE = "Title"
    private val DESC_SUBSCRIPTION = "Desc Subscription"
    private val GOT_IT = "Got It"


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment UpgradeFragment.
     */
    fun newInstance(title: String, descSubscription: String, gotIt: String): UpgradeFragment {
        // Arguments are set before the fragment is returned, so the strings are still there when
        // the system re-creates the fragment.
        val fragment = UpgradeFragment()
        val args = Bundle()
        args.putString(TITLE, title)
        args.putString(DESC_SUBSCRIPTION, descSubscription)
        args.putString(GOT_IT, gotIt)
        fragment.arguments = args
        return fragment
    }


}


}

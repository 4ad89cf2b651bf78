/*
 * Shows a dialog listing either countries or currencies, parsed from a JSON string passed in the
 * arguments. The from value decides both which model type Gson parses in onCreate and which
 * adapter onViewCreated installs. Tapping a row sends the chosen value to the hosting activity
 * through OnProceedListener and then closes the dialog. The host activity must implement that
 * interface, or the cast fails on the first tap. newInstance is an instance method, so a caller
 * needs an existing object to build a configured one.
 */
package com.briderix.fragment

import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briderix.R
import com.briderix.adapter.SignUpCountryAdapter
import com.briderix.adapter.SignUpCurrencyAdapter
import com.briderix.listener.OnProceedListener
import com.briderix.model.CountryData
import com.briderix.model.CurrencyData

class SignUpDialogFragment : DialogFragment() {
    private val DATA = "data"
    private val FROM = "from"
    /**
     * Raw JSON array text from the arguments; from picks how it is parsed.
     */
    private var list = ""
    private var from = ""
    /**
     * Both lists start empty and only the one matching from is filled, so the other stays empty.
     */
    private var countryList = ArrayList<CountryData>()
    private var currencyList = ArrayList<CurrencyData>()

    fun newInstance(data: String, from: String): SignUpDialogFragment {
        val fragment = SignUpDialogFragment()
        val args = Bundle()
        args.putString(DATA, data)
        args.putString(FROM, from)
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            list = arguments!!.getString(DATA)
            from = arguments!!.getString(FROM)

            // Matching here ignores case, but the click handler's when compares exactly, so a
            // differently cased from still shows the list while a tap only dismisses.
            if (from.equals("signUpCountry", ignoreCase = true)) {
                val type = object : TypeToken<ArrayList<CountryData>>() {}.type
                countryList = Gson().fromJson(list, type)
            } else if (from.equals("signUpCurrency", ignoreCase = true)) {
                val type = object : TypeToken<ArrayList<CurrencyData>>() {}.type
                currencyList = Gson().fromJson(list, type)
            }
        }
    }

    /**
     * Sizes the window on each resume to 90% of the display width and 60% of its height; for
     * example, a 1080 by 1920 display gives 972 by 1152.
     */
    override fun onResume() {
        val window = dialog!!.window
        val size = Point()

        val windowManager = window!!.windowManager
        windowManager.defaultDisplay.getSize(size)

        val width = size.x
        val height = size.y
        window.setLayout((width * 0.9).toInt(), (height * 0.6).toInt())
        window.setGravity(Gravity.CENTER)
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_sign_up, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (from.equals("signUpCountry", ignoreCase = true)) {
            if (countryList != null) {
                requireView().findViewById<ListView>(R.id.listView).adapter =
                    SignUpCountryAdapter(activity!!, countryList)
            }
        } else if (from.equals("signUpCurrency", ignoreCase = true)) {
            if (countryList != null) {
                requireView().findViewById<ListView>(R.id.listView).adapter =
                    SignUpCurrencyAdapter(activity!!, currencyList)
            }
        }

        requireView().findViewById<ListView>(R.id.listView)
            .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Throws ClassCastException if the host activity does not implement
                    // OnProceedListener.
                    val listener = activity as OnProceedListener
                    when (from) {
                        "signUpCountry" -> {
                            // position indexes the same list the adapter was built from, so the
                            // row tapped maps to that element.
                            listener.onProceed(
                                "signUpCountry",
                                countryList[position].name!!
                            )
                        }

                        "signUpCurrency" -> {
                            // The currency result packs name and code into one string as
                            // name@code, so a receiver must split on the @.
                            listener.onProceed(
                                "signUpCurrency",
                                currencyList[position].name!! + "@" + currencyList[position].code
                            )
                        }
                    }

                    // Runs after any tap, even when from matched neither case.
                    dismiss()
                }

            })
    }
}

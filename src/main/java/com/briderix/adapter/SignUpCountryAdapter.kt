/*
 * Shows CountryData names in a BaseAdapter-backed list, one adapter_sign_up row per country. Rows
 * are reused through a holder kept in each view's tag. getView either inflates a new row and tags
 * it with a fresh holder, or takes the holder back from a recycled row. In both cases it then sets
 * the row text to the country name. Items and counts come straight from the countries list, and
 * positions serve as ids.
 */
package com.briderix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.briderix.R
import com.briderix.model.CountryData
import com.briderix.ui.OpenSansBoldTextView

class SignUpCountryAdapter : BaseAdapter {
    private var context: Context
    private var countries: ArrayList<CountryData>

    constructor(context: Context, countries: ArrayList<CountryData>) : super() {
        this.context = context
        this.countries = countries
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View?
        val viewHolder: ViewHolder

        if (convertView == null) {
            // With a null parent, the layout params on the root of adapter_sign_up are not applied
            // to the row.
            val layoutInflater: LayoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = layoutInflater.inflate(R.layout.adapter_sign_up, null)
            viewHolder = ViewHolder(view)
            view?.tag = viewHolder
        } else {
            view = convertView
            // The cast requires the recycled row to carry this ViewHolder in its tag, as rows
            // built above do.
            viewHolder = view.tag as ViewHolder
        }
        val countryData: CountryData = this.countries[position]
        viewHolder.textView?.text = countryData.name
        return view as View
    }

    override fun getItem(i: Int): CountryData {
        return this.countries[i]
    }

    override fun getCount(): Int {
        return this.countries.size
    }

    /**
     * Position is returned as the id, so index 3 gives 3L.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    private class ViewHolder {
        var textView: OpenSansBoldTextView? = null

        constructor(row: View?) {
            // findViewById yields null when the row lacks that id, leaving textView null so the
            // name is not shown.
            this.textView = row?.findViewById(R.id.textView)
        }
    }
}

/*
 * Shows a list of BrowseExchanges as cards inflated from layout_card_exchange, one card per entry.
 * onCreateViewHolder inflates a card and the ViewHolder looks up its child views once;
 * onBindViewHolder then fills those views from the entry at the given position and sets a click
 * listener. A tap opens StockExchangeActivity with the entry's alias, code, low and high as
 * extras. The single context passed in at construction serves image loading, change formatting and
 * activity start.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.mikhaellopez.circularimageview.CircularImageView
import com.briderix.R
import com.briderix.activity.StockExchangeActivity
import com.briderix.model.BrowseExchanges
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class BrowseAdapter(mContext: Context?, private val browseList: List<BrowseExchanges>) : RecyclerView.Adapter<BrowseAdapter.ViewHolder>() {

    /**
     * The !! makes a null context fail at construction with a NullPointerException rather than
     * later during binding.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_exchange, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = browseList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // code must be non-null here, so an entry without a code throws before any text is set;
        // the "cry" test below ignores case, so "CRY" and "Cry" match too.
        AppUtils.loadImages(context, AppUtils.getExchangeImage(browseList[position].code!!), holder.imageView!!)
        // The crypto exchange has no price data, so it gets fixed labels
        if (browseList[position].code.equals("cry", ignoreCase = true)) {
            holder.codeView!!.text = "CRYPTO (CRY)"
            holder.valueView!!.text = "Centralized"
            holder.portfolioGain!!.text = "Exchange"
            holder.portfolioGain!!.setTextColor(Color.parseColor("#4CAF50"))
        } else {
            holder.codeView!!.text = browseList[position].code!!.toUpperCase()
            // Rounds to at most two decimals and parses the result back to a number, so 1234.567
            // becomes 1234.57 before amount formatting. US symbols keep the point that toDouble
            // reads.
            val lastValue = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US)).format(browseList[position].last!!.toDouble()).toDouble()
            holder.valueView!!.text = AppUtils.getFormattedAmount(lastValue)
            // The same parsed percentage drives both the shown change text and its colour, so the
            // two always agree.
            val changePercentage = browseList[position].percentage!!.toDouble()
            holder.portfolioGain!!.text = AppUtils.getChangeIconAndValue(context, changePercentage)
            holder.portfolioGain!!.setTextColor(AppUtils.getChangeColor(changePercentage))
        }
        // The listener reads browseList[position] at click time, using the position captured in
        // this bind; each rebind of a recycled holder replaces the listener.
        holder.cardView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(context, StockExchangeActivity::class.java)
                // Values are passed as the entry holds them, nulls included; the key strings are
                // the names the receiving activity must use to read them.
                intent.putExtra("keyAlias", browseList[position].alias)
                intent.putExtra("keyCode", browseList[position].code)
                intent.putExtra("keyLow", browseList[position].low)
                intent.putExtra("keyHigh", browseList[position].high)
                context.startActivity(intent)
            }
        })
    }

    /**
     * Inner class, so it can reach the adapter's members; views are looked up once per card, and
     * the nullable fields are dereferenced with !! during binding, so a missing id fails there.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var parentLayout: LinearLayout? = itemView.findViewById<LinearLayout>(R.id.parentLayout1)
        var codeView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.codeView)
        var imageView: CircularImageView? = itemView.findViewById<CircularImageView>(R.id.imageView)
        var valueView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.valueView)
        var portfolioGain: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.PortfolioGain)

    }

}

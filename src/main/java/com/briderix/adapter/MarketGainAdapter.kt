/*
 * Two-column cards, each showing an exchange's code in upper case, its logo and its accumulated
 * gain. Each row comes from one element of the list passed in. The RecyclerView inflates each card
 * in onCreateViewHolder, and onBindViewHolder fills it. Both the logo load and the gain formatting
 * go through AppUtils helpers with the context kept at construction.
 */
package com.briderix.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mikhaellopez.circularimageview.CircularImageView
import com.briderix.R
import com.briderix.model.BrowseExchanges
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

class MarketGainAdapter(
    mContext: Context?,
    private val exchangeList: List<BrowseExchanges>
) : RecyclerView.Adapter<MarketGainAdapter.ViewHolder>() {


    /**
     * The non-null assertion makes construction throw if no context is passed, so every later bind
     * can use it unguarded.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.profile_market_gain, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return exchangeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // exc must be non-null for every row: it feeds both the label here and the logo lookup
        // below, and a null throws during binding.
        holder.stockExcView!!.text = exchangeList[position].exc!!.toUpperCase()

        AppUtils.loadImages(context, AppUtils.getExchangeImage(exchangeList[position].exc!!), holder.imageView!!)

        // The gain is converted once and reused, so the arrow, the formatted text and the colour
        // all agree on its sign.
        val accumulatedGain = exchangeList[position].accumulatedGain!!.toDouble()
        val prefix = AppUtils.getChangeArrow(context, accumulatedGain)
        val finalExchangeValue = AppUtils.getFormattedAmount(accumulatedGain)
        // The arrow prefix is joined directly in front of the formatted amount with no separator.
        holder.accumulatedGainView!!.text = prefix + finalExchangeValue
        holder.accumulatedGainView!!.setTextColor(AppUtils.getChangeColor(accumulatedGain))
    }

    /**
     * Views are looked up once per holder and reused across binds. The lookups throw at creation if
     * the layout changes a view's type.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var stockExcView: OpenSansBoldTextView? = itemView.findViewById<OpenSansBoldTextView>(R.id.stockExcView)
        var imageView: CircularImageView? = itemView.findViewById<CircularImageView>(R.id.imageView)
        var accumulatedGainView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.accumulatedGainView)
    }
}

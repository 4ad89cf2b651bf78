/*
 * Shows each watch-list entry as a card row in a RecyclerView and opens a stock details screen
 * when a row is tapped. onCreateViewHolder inflates the row layout, and ViewHolder looks up its
 * views once. onBindViewHolder then fills those views from the entry at the given position. It
 * builds the image URLs, the exchange and stock label, the price text and the change text and
 * colour through AppUtils. The tap handler passes the entry's exchange and stock as Intent extras
 * under KEY_EXCHANGE and KEY_STOCK.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.briderix.R
import com.briderix.activity.StockDetailsActivity
import com.briderix.app.Constants.KEY_EXCHANGE
import com.briderix.app.Constants.KEY_STOCK
import com.briderix.model.WatchListStocks
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

/**
 * The context is asserted non-null here, so a null argument throws at construction rather than on
 * the first bind; the list is read by index on every bind.
 */
class WatchListStocksAdapter(mContext: Context?, private val watchList: List<WatchListStocks>) : RecyclerView.Adapter<WatchListStocksAdapter.ViewHolder>() {
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_watch_list_stocks, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return watchList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Each !! here and below throws if that field is null, so every entry needs exc, stk,
        // code, currency, price and change set.
        val imageUrl = AppUtils.getStockImageUrl(watchList[position].exc!!, watchList[position].stk!!)
        val sectorImageUrl = AppUtils.getSectorImageUrl(watchList[position].code!!)

        AppUtils.loadStockORSectorImages(context, imageUrl, sectorImageUrl, holder.stockImageView!!)

        // For exc "nse" and stk "infy" the label reads "NSE : INFY".
        holder.stockView!!.text = "${watchList[position].exc!!.toUpperCase()} : ${watchList[position].stk!!.toUpperCase()}"
        holder.stockDescView!!.text = watchList[position].company

        holder.priceView!!.text = AppUtils.getSymbolAndPrice(context, watchList[position].currency!!, watchList[position].price!!)
        // One parsed value drives both the change text and its colour, so the two always agree.
        val change = watchList[position].change!!.toDouble()

        holder.priceGainView!!.text = AppUtils.getChangeIconAndValue(context, change)
        holder.priceGainView!!.setTextColor(AppUtils.getChangeColor(change))

        // The listener reads the entry at the position captured during this bind.
        holder.cardView!!.setOnClickListener {
            val intent = Intent(context, StockDetailsActivity::class.java)
            intent.putExtra(KEY_EXCHANGE, watchList[position].exc)
            intent.putExtra(KEY_STOCK, watchList[position].stk)
            context.startActivity(intent)
        }
    }

    /**
     * findViewById returns null for an id that is absent from the layout, and the !! in
     * onBindViewHolder then throws for that view.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Lookups throw at holder creation if the layout uses another view type for an id.
         */
        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var stockView: OpenSansBoldTextView? = itemView.findViewById<OpenSansBoldTextView>(R.id.stockView)
        var stockDescView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.stockDescView)
        var stockImageView: ImageView? = itemView.findViewById<ImageView>(R.id.stockImageView)
        var priceView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.priceView)
        var priceGainView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.priceGainView)
    }
}

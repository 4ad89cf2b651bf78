/*
 * Shows a list of stocks in a RecyclerView, one card per Stock. onCreateViewHolder inflates the
 * card layout, and ViewHolder caches its views. onBindViewHolder fills those views from stockList
 * through AppUtils helpers for icon URLs, price text and change colour, and opens
 * StockDetailsActivity with exchange and symbol extras when the card is tapped. The constructor
 * context must be non-null. Each bound stock needs exchange, symbol, sector, currency, price and
 * changePercentage set, or a !! throws during binding.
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
import com.briderix.model.Stock
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

class PopularStocksAdapter(mContext: Context?, private val stockList: List<Stock>) :
    RecyclerView.Adapter<PopularStocksAdapter.ViewHolder>() {
    /**
     * The nullable constructor argument is unwrapped once, so a null context fails when the
     * adapter is built, not on the first bind.
     */
    var context: Context = mContext!!
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_watch_list_stocks, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stockList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Two candidate URLs are built, one from exchange and symbol and one from sector, and both
        // are passed to loadStockORSectorImages together with the target view.
        val stockIconUrl = AppUtils.getStockImageUrl(stockList[position].exchange!!, stockList[position].symbol!!)
        val sectorIconUrl = AppUtils.getSectorImageUrl(stockList[position].sector!!)
        AppUtils.loadStockORSectorImages(context, stockIconUrl, sectorIconUrl, holder.stockImageView!!)
        // Both parts are upper-cased, so exchange "nse" and symbol "abc" show as "NSE : ABC".
        val stockExchange = stockList[position].exchange!!.toUpperCase() + " : " + stockList[position].symbol!!.toUpperCase()
        holder.stockView!!.text = stockExchange
        holder.stockDescView!!.text = stockList[position].companyName
        holder.priceView!!.text =
            AppUtils.getSymbolAndPrice(context, stockList[position].currency!!, stockList[position].price!!)
        val changePercentage = stockList[position].changePercentage!!
        // The same changePercentage value drives both the text and the colour, so the two always
        // agree for a row.
        holder.priceGainView!!.text = AppUtils.getChangeIconAndValue(context,changePercentage)
        holder.priceGainView!!.setTextColor(AppUtils.getChangeColor(changePercentage))
        // The click handler reads stockList at the position captured when this holder was bound.
        holder.cardView!!.setOnClickListener {
            val i = Intent(context, StockDetailsActivity::class.java)
            // The exchange and symbol are passed as extras under the keys "keyExchange" and
            // "keyStock".
            i.putExtra("keyExchange", stockList[position].exchange)
            i.putExtra("keyStock", stockList[position].symbol)
            context.startActivity(i)
        }
    }

    /**
     * Views are looked up once per holder. A lookup throws if the layout uses a different view type
     * for its id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var stockView: OpenSansBoldTextView? = itemView.findViewById<OpenSansBoldTextView>(R.id.stockView)
        var stockDescView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.stockDescView)
        var stockImageView: ImageView? = itemView.findViewById<ImageView>(R.id.stockImageView)
        var priceView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.priceView)
        var priceGainView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.priceGainView)
    }
}

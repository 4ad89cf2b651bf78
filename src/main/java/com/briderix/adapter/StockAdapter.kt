/*
 * Shows a list of Stock records as cards inflated from layout_card_stock inside a RecyclerView.
 * onCreateViewHolder inflates a card and ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the item at the bound position, using AppUtils for
 * the logo, price text and colored change text. Tapping a card starts StockDetailsActivity with
 * that item's exchange and symbol. Binding throws NullPointerException if an item's exchange,
 * symbol, sector, currency, price or changePercentage is null.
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
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

class StockAdapter(mContext: Context?, private val stockList: List<Stock>) : RecyclerView.Adapter<StockAdapter.ViewHolder>() {

    /**
     * The `!!` makes construction throw when mContext is null; this one context is later used both
     * for the AppUtils formatting calls and to start the detail activity.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false applies the root's layout params without adding
        // the view, since RecyclerView attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_stock, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stockList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The image helper gets both a stock URL and a sector URL, so exchange, symbol and sector
        // must all be present before any text is set.
        AppUtils.loadStockORSectorImages(
            context,
            AppUtils.getStockImageUrl(stockList[position].exchange!!, stockList[position].symbol!!),
            AppUtils.getSectorImageUrl(stockList[position].sector!!),
            holder.imageView!!
        )

        holder.companyCodeView!!.text = stockList[position].symbol ?: "N/A"

        holder.companyNameView!!.text = stockList[position].companyName ?: "N/A"

        holder.priceView!!.text = AppUtils.getSymbolAndPrice(context, stockList[position].currency!!, stockList[position].price!!)

        // One numeric value feeds both the change text and its color, so the two always agree for
        // an item.
        val changePercentage = stockList[position].changePercentage!!.toDouble()
        holder.changeView!!.text = AppUtils.getChangeIconAndValue(context, changePercentage)
        holder.changeView!!.setTextColor(AppUtils.getChangeColor(changePercentage))

        // The listener reads stockList with the position captured when this holder was last bound.
        holder.cardView!!.setOnClickListener {
            val intent = Intent(context, StockDetailsActivity::class.java)
            intent.putExtra("keyExchange", stockList[position].exchange)
            intent.putExtra("keyStock", stockList[position].symbol)
            context.startActivity(intent)
        }
    }

    /**
     * Views are looked up once per holder; a lookup throws if an id maps to another view type.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var companyCodeView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.companyCodeView)
        var companyNameView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.companyNameView)
        var imageView: ImageView? = itemView.findViewById<ImageView>(R.id.imageView)
        var priceView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.priceView)
        var changeView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.changeView)
    }
}

/*
 * Shows a list of Stock entries as cards inflated from layout_card_stock, one per entry, following
 * the same create, bind and click pattern as the exchange list. Binding fills symbol, company
 * name, price with currency and a coloured change value, and a tap opens StockDetailsActivity with
 * the stock's exchange and symbol.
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

class EarnStockAdapter(mContext: Context?, private val stockList: List<Stock>) : RecyclerView.Adapter<EarnStockAdapter.ViewHolder>() {

    /**
     * A null context throws here at construction, before any binding.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_stock, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = stockList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // exchange, symbol and sectorCode must all be non-null; both a stock image URL and a
        // sector image URL are built and handed to the loader together.
        AppUtils.loadStockORSectorImages(context, AppUtils.getStockImageUrl(stockList[position].exchange!!, stockList[position].symbol!!), AppUtils.getSectorImageUrl(stockList[position].sectorCode!!), holder.imageView!!)
        holder.companyCodeView!!.text = stockList[position].symbol ?: "N/A"
        // A null company name shows "N/A" instead of throwing.
        holder.companyNameView!!.text = stockList[position].companyName ?: "N/A"
        // currency and price must be non-null, and price must parse as a number or
        // NumberFormatException is thrown.
        holder.priceView!!.text = AppUtils.getSymbolAndPrice(context, stockList[position].currency!!, stockList[position].price!!.toDouble())
        // One parsed value feeds both the change text and its colour.
        val changePercentage = stockList[position].changePercentage!!.toDouble()
        holder.changeView!!.text = AppUtils.getChangeIconAndValue(context, changePercentage)
        holder.changeView!!.setTextColor(AppUtils.getChangeColor(changePercentage))
        // On tap, exchange and symbol are sent under keyExchange and keyStock, read from the list
        // at the position captured in this bind.
        holder.cardView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(context, StockDetailsActivity::class.java)
                intent.putExtra("keyExchange", stockList[position].exchange)
                intent.putExtra("keyStock", stockList[position].symbol)
                context.startActivity(intent)
            }
        })
    }

    /**
     * Holds the views found once per inflated card; bind dereferences them with !!, so a layout
     * lacking one of these ids fails at bind time.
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

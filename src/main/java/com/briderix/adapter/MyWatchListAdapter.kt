/*
 * Cards that show a watch-list stock's logo, code, company name, price and change, and open the
 * stock's details when tapped. Each card binds one element of the list passed in. The card's image
 * URL is built from the exchange and symbol, and a sector URL from the code. AppUtils loads those
 * images, formats the price with its currency and turns the change into an icon, text and colour.
 * The tap handler passes the exchange and symbol to StockDetailsActivity as intent extras.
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
import com.briderix.model.WatchListStocks
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

class MyWatchListAdapter(mContext: Context?, private val watchList: List<WatchListStocks>) :
    RecyclerView.Adapter<MyWatchListAdapter.ViewHolder>() {


    /**
     * Asserted non-null at construction because binding and the click handler use it for
     * formatting, image loading and starting activities.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_card_stock, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return watchList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // exc, stk and code are asserted non-null here, so a row missing any of them throws during
        // binding.
        val stockImage = AppUtils.getStockImageUrl(
            watchList[position].exc!!,
            watchList[position].stk!!
        )
        val sectorImage = AppUtils.getSectorImageUrl(watchList[position].code!!)
        // Both URLs are handed over together and AppUtils decides what goes into the single image
        // view.
        AppUtils.loadStockORSectorImages(context,stockImage,sectorImage,holder.imageView!!)

        holder.companyCodeView!!.text = if (watchList[position].stk != null) watchList[position].stk else "N/A"
        holder.companyNameView!!.text = if (watchList[position].company != null) watchList[position].company else "N/A"
        // currency and price are both required; either being null throws during binding.
        holder.priceView!!.text = AppUtils.getSymbolAndPrice(
                context,
                watchList[position].currency!!,
                watchList[position].price!!
            )
        holder.changeView!!.text = AppUtils.getChangeIconAndValue(context, watchList[position].change!!)
        // Text and colour are derived from the same change value so the sign shown and the colour
        // match.
        holder.changeView!!.setTextColor(AppUtils.getChangeColor(watchList[position].change!!))

        // A new listener is set on every bind, replacing the one from the holder's previous row.
        // It captures this bind's position, so a tap opens the stock bound last.
        holder.cardView!!.setOnClickListener {
            val i = Intent(context, StockDetailsActivity::class.java)
            i.putExtra("keyExchange", watchList[position].exc)
            i.putExtra("keyStock", watchList[position].stk)
            context.startActivity(i)

        }



    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
        var companyCodeView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.companyCodeView)
        var companyNameView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.companyNameView)
        var imageView: ImageView? = itemView.findViewById<ImageView>(R.id.imageView)
        var priceView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.priceView)
        var changeView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.changeView)


    }
}

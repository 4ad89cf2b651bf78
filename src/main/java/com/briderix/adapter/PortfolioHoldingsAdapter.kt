/*
 * Binds a list of portfolio holdings into RecyclerView cards. onCreateViewHolder inflates the card
 * layout, the ViewHolder looks up its child views once, and onBindViewHolder fills them from the
 * holding at that position. Each card shows a stock image loaded by Glide, the symbol, profit,
 * average purchase price, gain percent and a label for the order type. Tapping a card starts
 * StockDetailsActivity with that holding's exchange and symbol as extras.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.briderix.R
import com.briderix.activity.StockDetailsActivity
import com.briderix.model.PortfolioHoldings
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

class PortfolioHoldingsAdapter(mContext: Context?, private val portfolioList: List<PortfolioHoldings>) :
    RecyclerView.Adapter<PortfolioHoldingsAdapter.ViewHolder>() {

    /**
     * Non-null copy of the constructor context, so passing null throws here at construction. It is
     * later used for Glide, string resources and starting the details activity.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_portfolio_holdings, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return portfolioList.size
    }

    /**
     * Every field read below with !! (exchange, symbol, currency, averagePurchasePrice,
     * gainPercent, ordType) must be non-null, or binding this position throws.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        //stock image url
        val stockImageUrl = AppUtils.getStockImageUrl(portfolioList[position].exchange!!, portfolioList[position].symbol!!)
        //load stock image
        Glide.with(context)
            .load(stockImageUrl)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(holder.imageView!!)

        holder.stockView!!.text = portfolioList[position].symbol
        holder.priceView!!.text = portfolioList[position].profit.toString()

        // Built as a leading space, the at-sign string resource, another space and then the
        // currency-formatted price from AppUtils.
        val averagePrice = " " + context.getString(R.string.symbol_at_sign) + " " +
                AppUtils.getSymbolAndPrice(context, portfolioList[position].currency!!, portfolioList[position].averagePurchasePrice!!)

        val spannableString = SpannableString(averagePrice)
        // Colors white from index 3 to the end. That covers exactly the price only when the prefix
        // is three characters, meaning the at-sign resource is one character long. The prefix
        // keeps the view's own text color.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 3, averagePrice.length, 0)
        holder.stockDescView2?.text = spannableString

        val gainPercent = portfolioList[position].gainPercent!!
        // The icon text and the text color are both derived from the same gainPercent value
        // through AppUtils.
        holder.priceGainView!!.text = AppUtils.getChangeIconAndValue(context, gainPercent)
        holder.priceGainView!!.setTextColor(AppUtils.getChangeColor(gainPercent))

        // The order type is compared ignoring case, so "LONG" and "long" both take this branch. A
        // quantity of 10 is shown as "Long: 10" in this branch's fixed color.
        if (portfolioList[position].ordType!!.equals("long", true)) {

            val desc = "Long: ${portfolioList[position].quantity}"
            holder.stockDescView?.text = desc
            holder.stockDescView!!.setTextColor(Color.parseColor("#02B4C7"))

        } else if(portfolioList[position].ordType!!.equals("short", true)) {

            val desc = "Short: ${portfolioList[position].quantity}"
            holder.stockDescView?.text = desc
            holder.stockDescView!!.setTextColor(Color.parseColor("#FF5722"))

        } else {

            // Any order type other than long or short shows only the bare quantity, in a separate
            // neutral color.
            holder.stockDescView?.text = portfolioList[position].quantity.toString()
            holder.stockDescView!!.setTextColor(Color.parseColor("#90A4AE"))

        }

        // setOnClickListener replaces the listener left from the holder's previous item, so each
        // bind sets a fresh one for the current holding.
        holder.cardView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(context, StockDetailsActivity::class.java)
                intent.putExtra("keyExchange", portfolioList[position].exchange)
                intent.putExtra("keyStock", portfolioList[position].symbol)
                context.startActivity(intent)

            }
        })

    }

    /**
     * Looks up each child view once per holder so that later binds reuse them. If an id is missing
     * from adapter_portfolio_holdings, its field stays null and the !! reads in onBindViewHolder
     * throw.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var cardView: CardView ?= null
        var stockView: OpenSansBoldTextView ?= null
        var stockDescView: OpenSansTextView ?= null
        var stockDescView2: OpenSansTextView ?= null
        var imageView: ImageView ?= null
        var priceView: OpenSansTextView ?= null
        var priceGainView: OpenSansTextView ?= null

        init {

            cardView = itemView.findViewById<CardView>(R.id.cardView)
            stockView = itemView.findViewById<OpenSansBoldTextView>(R.id.stockView)
            stockDescView = itemView.findViewById<OpenSansTextView>(R.id.stockDescView)
            stockDescView2 = itemView.findViewById<OpenSansTextView>(R.id.stockDescView2)
            imageView = itemView.findViewById<ImageView>(R.id.imageView)
            priceView = itemView.findViewById<OpenSansTextView>(R.id.priceView)
            priceGainView = itemView.findViewById<OpenSansTextView>(R.id.priceGainView)

        }

    }

}

/*
 * Shows company search results as RecyclerView cards. Each card has an image, the stock symbol and
 * the company name, and tapping it opens StockDetailsActivity for that company. The ViewHolder
 * caches its views once. onBindViewHolder takes the stock from searchCompaniesFilterList, while
 * getItemCount reports the size of searchCompaniesList.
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

class SearchCompaniesAdapter(mContext: Context?, private val searchCompaniesList: List<Stock>) :
    RecyclerView.Adapter<SearchCompaniesAdapter.ViewHolder>() {

    var context: Context = mContext!!

    /**
     * Starts out as the very same list as searchCompaniesList. Binding reads positions from this
     * field up to getItemCount, so any list assigned here later needs at least as many items as
     * searchCompaniesList.
     */
    var searchCompaniesFilterList: List<Stock> = searchCompaniesList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_search_companies, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val stock = searchCompaniesFilterList[position]

        // Exchange, symbol and sector are read with !!, so a stock missing any of them throws
        // while binding.
        val stockImageUrl = AppUtils.getStockImageUrl(stock.exchange!!, stock.symbol!!)
        val sectorImageUrl = AppUtils.getSectorImageUrl(stock.sector!!)
        // Both the stock URL and the sector URL go to AppUtils.loadStockORSectorImages, together
        // with the target image view.
        AppUtils.loadStockORSectorImages(context, stockImageUrl, sectorImageUrl, holder.profileImageView!!)

        holder.companyCodeView!!.text = stock.symbol ?: ""
        holder.companyNameView!!.text = stock.name

        // The handler captures this stock object rather than the position. Each bind replaces the
        // card's previous listener.
        holder.cardView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(context, StockDetailsActivity::class.java)
                intent.putExtra("keyExchange", stock.exchange)
                intent.putExtra("keyStock", stock.symbol)
                context.startActivity(intent)

            }
        })

    }

    override fun getItemCount(): Int {
        return searchCompaniesList.size
    }

    /**
     * Finds the four child views once per holder. If an id is missing from
     * adapter_search_companies, its field stays null and the !! reads during binding throw.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var cardView: CardView ?= null
        var profileImageView: ImageView ?= null
        var companyCodeView: OpenSansBoldTextView ?= null
        var companyNameView: OpenSansTextView ?= null

        init {

            cardView = itemView.findViewById<CardView>(R.id.cardView)
            companyCodeView = itemView.findViewById<OpenSansBoldTextView>(R.id.companyCodeView)
            companyNameView = itemView.findViewById<OpenSansTextView>(R.id.companyNameView)
            profileImageView = itemView.findViewById<ImageView>(R.id.profileImageView)

        }

    }

}

/*
 * Shows the news list for one stock. Exchange and stock come from the fragment arguments, and the
 * sector comes from a first request for market data. onViewCreated sets up the list and the
 * refresh spinner, then runs marketsCall. That request's two callbacks both go on to
 * stockNewsCall, which sends exchange, sector and stock and shows the results newest first in the
 * RecyclerView. The exchange, stock and sector fields are the only state the requests share, and
 * sector must be updated before the news request reads it. Pull-to-refresh runs the same
 * market-then-news chain again.
 */
package com.briderix.fragment

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.Gson
import com.briderix.R
import com.briderix.adapter.StockNewsAdapter
import com.briderix.model.MarketResponse
import com.briderix.model.StockNews
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StockNewsFragment : Fragment() {

    /**
     * Stays empty unless both "exchange" and "stock" are in the arguments, and is sent as-is in
     * both requests.
     */
    private var exchange: String = ""
    private var stock: String = ""
    /**
     * Empty until a market response with a sector arrives. It is kept across refreshes, so a
     * failed market request reuses the last known sector.
     */
    var sector = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Both keys must be present: with only one of them, exchange and stock both stay empty. A
        // fragment created with no arguments bundle throws here.
        if (arguments!!.containsKey("exchange")) {
            if (arguments!!.containsKey("stock")) {
                exchange = arguments!!.getString("exchange")
                stock = arguments!!.getString("stock")
            }
        }
        return inflater.inflate(R.layout.fragment_stock_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the first request: it turns the refresh spinner on, and only the news
        // callbacks turn it off again.
        initializeViews()

        try {
            // When offline, only the snackbar is shown and no request is sent.
            if (NetworkUtils.isConnected(context!!)) {
                marketsCall()
            } else {
                Snackbar.make(
                    this.view!!.findViewById<ConstraintLayout>(R.id.frag_news_constraint_layout),
                    getString(R.string.error_no_network),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initializeViews() {


        view!!.findViewById<RecyclerView>(R.id.stock_news_list_recycler_view)
            .setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        // The divider takes the layout manager's vertical orientation, so it draws lines between
        // the rows.
        val dividerItemDecoration = DividerItemDecoration(
            view!!.findViewById<RecyclerView>(R.id.stock_news_list_recycler_view).getContext(),
            layoutManager.orientation
        )
        view!!.findViewById<RecyclerView>(R.id.stock_news_list_recycler_view)
            .setLayoutManager(layoutManager)
        view!!.findViewById<RecyclerView>(R.id.stock_news_list_recycler_view)
            .addItemDecoration(dividerItemDecoration)
        view!!.findViewById<RecyclerView>(R.id.stock_news_list_recycler_view).setNestedScrollingEnabled(false)

        try {
            view!!.findViewById<SwipeRefreshLayout>(R.id.stock_news_swipe_refresh_layout).setRefreshing(true)
            // A pull re-runs the whole chain, market request first. Offline, the spinner is
            // cleared here because no callback will clear it.
            view!!.findViewById<SwipeRefreshLayout>(R.id.stock_news_swipe_refresh_layout).setOnRefreshListener {

                if (NetworkUtils.isConnected(activity!!)) {
                    marketsCall()
                } else {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.stock_news_swipe_refresh_layout).setRefreshing(false)
                    Snackbar.make(
                        view!!.findViewById<ConstraintLayout>(R.id.frag_news_constraint_layout),
                        getString(R.string.error_no_network),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun marketsCall() {
        LogUtil.d("*** marketsCall() ***")
        // A new EndPoints proxy is built on every call, both on first load and on each refresh.
        val api = RetrofitClient2(context!!).getClient()!!.create(EndPoints::class.java)
        val call = api.markets(exchange, stock)
        // The request is asynchronous. Both outcomes lead to the news request, so news still loads
        // when market data cannot be fetched.
        call.enqueue(object : Callback<MarketResponse> {

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onResponse(
                call: Call<MarketResponse>?,
                response: Response<MarketResponse>?
            ) {

                try {
                    // If this throws, the catch below skips the news request entirely for this
                    // round.
                    marketsResponse(response)
                    if (NetworkUtils.isConnected(activity!!)) {
                        stockNewsCall()
                    } else {
                        Snackbar.make(
                            view!!.findViewById<ConstraintLayout>(R.id.frag_news_constraint_layout),
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only the sector from an earlier run is available here. On the first load it is still
            // empty, so news is requested with an empty sector.
            override fun onFailure(call: Call<MarketResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() market" + t!!.localizedMessage)
                // As in onResponse, a fragment already detached makes activity!! throw here.
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        stockNewsCall()
                    } else {
                        Snackbar.make(
                            view!!.findViewById<ConstraintLayout>(R.id.frag_news_constraint_layout),
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun marketsResponse(response: Response<MarketResponse>?) {

        // Only an exact 200 updates the sector. Other 2xx codes, such as 204, change nothing. A
        // 400 or 401 only logs the error body, and other codes are ignored.
        if (response!!.isSuccessful()) {
            val marketResponse = response.body()

            if (response.code() == 200) {
                val result = marketResponse!!.data
                if (result != null) {
                    // The sector is replaced only when data is present with a sector; a null
                    // sector keeps the one already held.
                    this.sector = result.sector ?: this.sector
                } else {
                    Log.d("Data not recvd", "Data not recvd")
                }
            }
        } else if (response.code() == 400) {
            // Gson serialises the error text as a JSON string, so the log shows it quoted and
            // escaped.
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
        } else if (response.code() == 401) {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
        }
    }

    private fun stockNewsCall() {
        LogUtil.d("*** marketsCall() ***")
        val api = RetrofitClient2(context!!).getClient()!!.create(EndPoints::class.java)
        // Sends the sector as left by marketsResponse, or its previous value if that response
        // carried none.
        val call = api.news(exchange, sector, stock)
        call.enqueue(object : Callback<StockNews> {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onResponse(
                call: Call<StockNews>?,
                response: Response<StockNews>?
            ) {
                // The spinner is cleared for every response, error responses included.
                view?.findViewById<SwipeRefreshLayout>(R.id.stock_news_swipe_refresh_layout)?.setRefreshing(false)
                // An unsuccessful response leaves the list and the empty view as they were, and
                // only 400 and 401 are logged.
                if (response!!.isSuccessful()) {
                    try {
                        val stockNews = response.body()

                        if (response.code() == 200) {

                            if (stockNews != null) {
                                // A 200 with a body hides the empty-state text before the list is
                                // filled. A 200 without a body shows that text and leaves the
                                // adapter unchanged.
                                view!!.findViewById<TextView>(R.id.stock_empty_news_view).setVisibility(View.GONE)

                                // A null data list throws here. The catch below then leaves the
                                // previous adapter in place, with the empty view already hidden.
                                val news = stockNews.data!!
                                // Newest items first
                                val result = news.sortedByDescending { Date(it.createdAt) }

                                // A new adapter is built for each response and replaces the old
                                // one, so a refresh swaps in the whole list rather than merging
                                // items.
                                val adapter = StockNewsAdapter(context!!, result)

                                view!!.findViewById<RecyclerView>(R.id.stock_news_list_recycler_view).setAdapter(adapter)
                            } else {
                                view!!.findViewById<TextView>(R.id.stock_empty_news_view).setVisibility(View.VISIBLE)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (response.code() == 400) {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                } else if (response.code() == 401) {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                }

            }

            // A failed news request only stops the spinner, and the list keeps whatever it showed
            // before.
            override fun onFailure(call: Call<StockNews>?, t: Throwable?) {
                LogUtil.d("onFailure() market" + t!!.localizedMessage)
                try {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.stock_news_swipe_refresh_layout).setRefreshing(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


}

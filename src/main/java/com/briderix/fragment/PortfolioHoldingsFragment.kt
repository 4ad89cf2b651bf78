/*
 * Fetches the user's portfolio holdings over the network and shows them in a RecyclerView with
 * pull-to-refresh. A fetch starts on every onStart and on every swipe, but only when NetworkUtils
 * reports a connection; otherwise a Snackbar reports the missing network. portfolioHoldingsCall
 * turns the spinner on and queues the request, and its callbacks turn the spinner off and pass the
 * reply to portfolioHoldingsResponse. That method either installs a new adapter or shows the empty
 * message. Every view lookup goes through requireView(), so a reply arriving after the view is
 * gone throws, and the callbacks' try/catch absorbs it.
 */
package com.briderix.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.briderix.R
import com.briderix.adapter.PortfolioHoldingsAdapter
import com.briderix.model.PortfolioHoldingsResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PortfolioHoldingsFragment : Fragment() {

    /**
     * Filled from the arguments in onCreate; both stay null when the fragment was not built with
     * newInstance or the keys are absent.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments?.getString(ARG_PARAM1)
            mParam2 = arguments?.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_watch_stocks_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //recyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // LinearLayoutManager defaults to a vertical list; activity!! throws if the fragment is
        // detached.
        val layoutManager = LinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true

        //swipeRefreshLayout
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    try {
                        // The swipe gesture has already turned the spinner on, so the offline
                        // branch must turn it off itself or it would keep spinning.
                        if (NetworkUtils.isConnected(activity!!)) {
                            portfolioHoldingsCall()
                        } else {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                            Snackbar.make(
                                requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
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

    override fun onStart() {
        super.onStart()
        try {
            // onStart runs every time the fragment becomes visible again, so returning to this
            // screen refetches the list; no spinner reset is needed because no gesture started
            // one.
            if (NetworkUtils.isConnected(activity!!)) {
                portfolioHoldingsCall()
            } else {
                Snackbar.make(
                    requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                    getString(R.string.error_no_network),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //--------------------//
    // ** portfolioHoldingsCall() ** //
    //--------------------//
    private fun portfolioHoldingsCall() {
        LogUtil.d("*** portfolioHoldingsCall() ***")
        // The spinner is switched on here because the onStart path does not start it through a
        // gesture.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(
            Color.parseColor("#B42D1C"),
            Color.parseColor("#1361C3"),
            Color.parseColor("#A72E9F")
        )
        // A new client and service are built on every call, from the current activity.
        val client = RetrofitClient2(activity!!).client
        val apiService = client!!.create(EndPoints::class.java)
        val call = apiService.portfolioHoldings()
        // enqueue returns at once; the result arrives later in onResponse or onFailure, and until
        // then the old list stays on screen.
        call.enqueue(object : Callback<PortfolioHoldingsResponse> {

            override fun onResponse(
                call: Call<PortfolioHoldingsResponse>?,
                response: Response<PortfolioHoldingsResponse>?
            ) {
                LogUtil.d("onResponse ()")
                try {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        false
                    // Any exception from portfolioHoldingsResponse, such as a null body or null
                    // data, lands in this catch and leaves the list unchanged.
                    portfolioHoldingsResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only logs the failure; the user sees the spinner stop but gets no message, and the
            // previous list remains.
            override fun onFailure(call: Call<PortfolioHoldingsResponse>?, t: Throwable?) {
                try {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        false
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    //----------------------//
    // ** portfolioHoldingsResponse ** //
    //----------------------//
    private fun portfolioHoldingsResponse(response: Response<PortfolioHoldingsResponse>?) {
        // isSuccessful covers codes 200 to 299, yet only 200 is rendered, so a 204 reply just
        // leaves the list as it was.
        if (response!!.isSuccessful) {
            val responseObject = response.body()
            if (response.code() == 200) {
                LogUtil.d("RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(response.body()))
                // A null body or null data field throws here and is caught in onResponse.
                val holdings = responseObject!!.data!!
                // An empty array shows the emptyView message and removes the adapter; a non-empty
                // one sets a new adapter and hides the message.
                if (holdings.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                        PortfolioHoldingsAdapter(activity!!, holdings)
                    requireView().findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility =
                        View.VISIBLE
                    requireView().findViewById<OpenSansBoldTextView>(R.id.emptyView).text =
                        getString(R.string.error_portfolio_holdings)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
                }
            }
        } else if (response.code() == 400) {
            // errorBody().string() reads the body, and Gson.toJson on that String wraps it as a
            // quoted JSON string for the log.
            LogUtil.d("WatchListResponse : " + Gson().toJson(response.errorBody()!!.string()))
        } else if (response.code() == 401) {
            LogUtil.d("WatchListResponse : " + Gson().toJson(response.errorBody()!!.string()))
            // A 401 logs the error and hands the activity to AppUtils.refreshTheSession; the list
            // is not changed.
            AppUtils.refreshTheSession(activity!!)
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Stores both values in the arguments Bundle, which survives fragment recreation, so
         * onCreate can read them back.
         */
        fun newInstance(param1: String, param2: String): PortfolioHoldingsFragment {
            val fragment = PortfolioHoldingsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

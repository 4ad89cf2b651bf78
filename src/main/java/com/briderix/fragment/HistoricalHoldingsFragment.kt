/*
 * Loads historical portfolio holdings through the EndPoints service and lists them in a
 * RecyclerView under a SwipeRefreshLayout. The flow runs from a connectivity check, in onStart or
 * on a pull gesture, to historicalHoldingsCall. That method shows the spinner and enqueues the
 * request. Its callback clears the spinner and passes the reply to historicalHoldingsResponse,
 * which binds a PortfolioHoldingsAdapter, shows an empty-state message, or asks AppUtils to
 * refresh the session on a 401. Only the views carry state from one load to the next.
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

import retrofit2.Response

class HistoricalHoldingsFragment : Fragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null

    /**
     * Copies the two argument strings set by newInstance; without an arguments Bundle, both remain
     * null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout must contain recyclerView, swipeRefreshLayout, coordinatorLayout and
        // emptyView, since the methods below look each of them up by id.
        return inflater.inflate(R.layout.fragment_historical_holdings, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fixed size lets the RecyclerView skip re-measuring its parent when
        // historicalHoldingsResponse replaces or removes the adapter.
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.isNestedScrollingEnabled = true



        // Pull-to-refresh handler. When offline, the spinner started by the gesture is reset here,
        // because no network callback will arrive to do it, and a snackbar explains why.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setOnRefreshListener {
            try {
                if(NetworkUtils.isConnected(activity!!))
                    historicalHoldingsCall()
                else {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    Snackbar.make(view!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Runs every time the fragment becomes visible, so returning from another screen also triggers
     * a reload; with no connection, only the snackbar is shown.
     */
    override fun onStart() {
        super.onStart()
        try {
            if(NetworkUtils.isConnected(activity!!))
                historicalHoldingsCall()
            else Snackbar.make(view!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Issues a single asynchronous request. The refreshing flag set here stays on until onResponse
     * or onFailure turns it off.
     */
    private fun historicalHoldingsCall() {
        LogUtil.d("*** historicalHoldingsCall() ***")
        val context = activity!!
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(Color.parseColor("#B42D1C"),
            Color.parseColor("#1361C3"),
            Color.parseColor("#A72E9F"))

        // Each load builds a new Retrofit client and EndPoints proxy before creating the
        // historicalHoldings call.
        val retrofit = RetrofitClient2(context).client!!
        val service = retrofit.create(EndPoints::class.java)
        val call = service.historicalHoldings()

        call.enqueue(object : retrofit2.Callback<PortfolioHoldingsResponse> {
            // The reply can arrive after the view was destroyed; then view!! throws inside the
            // try, and the catch only prints the trace.
            override fun onResponse(
                call: retrofit2.Call<PortfolioHoldingsResponse>?,
                response: Response<PortfolioHoldingsResponse>?
            ) {
                LogUtil.d("onResponse ()")
                try {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    historicalHoldingsResponse(response!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // A failed request clears the spinner first and then logs the throwable's message; the
            // list on screen is left unchanged.
            override fun onFailure(call: retrofit2.Call<PortfolioHoldingsResponse>?, t: Throwable?) {
                try {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
            }
        })

    }

    /**
     * Only a 200 reaches the list. A 400 is logged, a 401 also refreshes the session, and any
     * other code, such as 204 or 503, passes through without touching the views.
     */
    private fun historicalHoldingsResponse(response:Response<PortfolioHoldingsResponse>) {
        if (response.isSuccessful) {
            val holdingsResponse = response.body()
            if (response.code() == 200) {
                LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")
                val holdings = holdingsResponse!!.data

                // Each non-empty result installs a new adapter in place of the previous one and
                // hides the empty view; an empty result shows it and removes the adapter.
                if (!holdings!!.isEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = PortfolioHoldingsAdapter(activity!!, holdings!!)
                    view!!.findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility = View.GONE

                } else {
                    view!!.findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility = View.VISIBLE
                    view!!.findViewById<OpenSansBoldTextView>(R.id.emptyView).text = getString(R.string.error_historical_holdings)
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = null
                }
            }
        } else if (response.code() == 400) {
            // string() reads the whole error body once; wrapping it with Gson only escapes the
            // text for logging.
            LogUtil.d("WatchListResponse : ${Gson().toJson(response.errorBody()!!.string())}")

        } else if (response.code() == 401) {
            LogUtil.d("WatchListResponse : ${Gson().toJson(response.errorBody()!!.string())}")
            // On 401, AppUtils.refreshTheSession is called with the host activity, after the error
            // body has been logged.
            AppUtils.refreshTheSession(activity!!)


        }
    }



    /**
     * Use newInstance so the two strings travel in the arguments Bundle and survive the system
     * re-creating the fragment.
     */
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String): HistoricalHoldingsFragment {
            val fragment = HistoricalHoldingsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

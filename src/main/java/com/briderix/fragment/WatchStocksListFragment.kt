/*
 * Shows watch-list stocks in a vertical RecyclerView, loading them through EndPoints.myWatchList
 * each time the fragment starts and whenever the user swipes to refresh. Both triggers check
 * connectivity first and show a no-network Snackbar instead of calling when offline.
 * watchStocksListCall turns the refresh spinner on and enqueues the request. Its callback turns
 * the spinner off and passes the response to watchStocksListResponse, which fills the list, shows
 * an empty-state message, or on 401 asks AppUtils to refresh the session.
 */
package com.briderix.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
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
import com.briderix.adapter.WatchListStocksAdapter
import com.briderix.model.WatchListResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WatchStocksListFragment : Fragment() {

    /**
     * Read from the fragment arguments in onCreate, using the keys that newInstance writes; null
     * when the fragment was created without arguments.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_watch_stocks_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is a single vertical column set up once per view; the adapter is attached
        // later, and only after a successful load.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            try {
                if (NetworkUtils.isConnected(requireActivity())) {
                    watchStocksListCall()
                } else {
                    // A swipe turns the spinner on by itself, so the offline branch must turn it
                    // off or it would keep spinning.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Runs on every start, so returning to the screen reloads the list as well as showing it the
     * first time.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (NetworkUtils.isConnected(requireActivity())) {
                watchStocksListCall()
            } else {
                Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun watchStocksListCall() {
        LogUtil.d("*** watchStocksListCall() ***")
        val context = requireActivity()
        // Set explicitly because loads started from onStart do not come from a swipe; both
        // callback paths clear it again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(Color.parseColor("#B42D1C"), Color.parseColor("#1361C3"), Color.parseColor("#A72E9F"));
        val retrofitClient = RetrofitClient2(context).client
        val endPoints = retrofitClient!!.create(EndPoints::class.java)
        endPoints.myWatchList().enqueue(object : Callback<WatchListResponse> {
            override fun onFailure(call: Call<WatchListResponse>?, t: Throwable?) {
                try {
                    // requireView throws IllegalStateException if the view is gone by the time the
                    // callback arrives; the catch absorbs that, as it does in onResponse.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // setCompoundDrawablesRelativeWithIntrinsicBounds, used for the empty view, needs API
            // 17.
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onResponse(call: Call<WatchListResponse>?, response: Response<WatchListResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    watchStocksListResponse(response!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * errorBody().string() can throw IOException; it and any failed null assertion propagate to
     * the catch in onResponse.
     */
    @Throws(IOException::class)
    private fun watchStocksListResponse(response: Response<WatchListResponse>) {
        if (response.isSuccessful) {
            val watchListResponse = response.body()
            // Only 200 is handled: another success code such as 204 leaves the list and the empty
            // view as they were.
            when (response.code()) {
                200 -> {
                    LogUtil.d("RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(response.body()))
                    // A missing body, data or stocks field throws here and ends in the catch in
                    // onResponse, so the screen keeps its previous contents.
                    val watchList = watchListResponse!!.data!!
                    val stocksList = watchList.stocks!!
                    if (stocksList.isNotEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = WatchListStocksAdapter(requireActivity(), stocksList)
                        requireView().findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility = View.GONE
                    } else {
                        // Clearing the adapter keeps rows from an earlier load from showing beside
                        // the empty message.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
                        requireView().findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility = View.VISIBLE
                        requireView().findViewById<OpenSansBoldTextView>(R.id.emptyView).text = getString(R.string.empty_watchlist)
                        requireView().findViewById<OpenSansBoldTextView>(R.id.emptyView).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_pin, 0, 0)
                    }
                }
            }
        } else {
            when (response.code()) {
                // The session is renewed through AppUtils, but the watch list is not requested
                // again here.
                401 -> {
                    LogUtil.d("WatchListResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    AppUtils.refreshTheSession(requireActivity())
                }
                // Other error codes, such as 500, get no handling beyond the spinner already being
                // cleared.
                400 -> LogUtil.d("WatchListResponse : " + Gson().toJson(response.errorBody()!!.string()))
            }

        }
    }


    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * The argument keys are private, so this is how callers pass the two strings that onCreate
         * reads.
         */
        fun newInstance(param1: String, param2: String): WatchStocksListFragment {
            val fragment = WatchStocksListFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

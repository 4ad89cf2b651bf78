/*
 * Fetches an orders list through the EndPoints service and shows it in a RecyclerView wrapped in a
 * SwipeRefreshLayout. onViewCreated sets up the list and the pull-to-refresh listener, and onStart
 * triggers a load whenever the fragment starts. Both paths check connectivity before calling
 * allOrdersCall. That method shows the spinner and enqueues an asynchronous Retrofit request; its
 * callback stops the spinner and hands the reply to allOrdersResponse. allOrdersResponse fills the
 * adapter or the empty view, or asks AppUtils to refresh the session on a 401. Between loads, no
 * state is kept beyond the views themselves.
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
import com.briderix.adapter.AllOrdersAdapter
import com.briderix.model.OrdersResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import retrofit2.Response

class AllOrdersFragment : Fragment() {
    private var mParam1: String? = null
    private var mParam2: String? = null

    /**
     * Reads the two strings stored by newInstance; if the fragment has no arguments, both stay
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_all_orders, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Declares that the RecyclerView's size does not depend on its contents, so the adapter
        // swaps made in allOrdersResponse need not re-measure the parent.
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.isNestedScrollingEnabled = true



        // A pull gesture reloads the list. When offline, no callback will ever stop the spinner
        // the gesture started, so it is switched off here by hand and a snackbar reports the
        // missing network.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setOnRefreshListener {
            try {
               if(NetworkUtils.isConnected(activity!!))
                   allOrdersCall()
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
     * onStart runs on first display and on each return to the foreground, so the list is refetched
     * every time; when offline, only the snackbar appears and the current list is left as it is.
     */
    override fun onStart() {
        super.onStart()
        try {

            if(NetworkUtils.isConnected(activity!!))
                allOrdersCall()
            else Snackbar.make(view!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts one asynchronous fetch; the spinner turned on here is cleared only by the callback,
     * in either onResponse or onFailure.
     */
    private fun allOrdersCall() {
        LogUtil.d("*** allOrdersCall() ***")
        val context = activity!!
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(Color.parseColor("#B42D1C"),
            Color.parseColor("#1361C3"),
            Color.parseColor("#A72E9F"))

        // A fresh client and service proxy are built on every load; enqueue returns at once and
        // delivers the result later through the Callback.
        val retrofit = RetrofitClient2(context).client!!
        val service = retrofit.create(EndPoints::class.java)
        val call = service.allOrders()

        call.enqueue(object : retrofit2.Callback<OrdersResponse> {
            // If the fragment's view is gone by the time the reply arrives, view!! throws and the
            // catch logs the stack trace instead of letting it propagate.
            override fun onResponse(
                call: retrofit2.Call<OrdersResponse>?,
                response: Response<OrdersResponse>?
            ) {
                LogUtil.d("onResponse ()")
                try {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    allOrdersResponse(response!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Network or parsing failures only stop the spinner and log the message; the list
            // keeps whatever it showed before.
            override fun onFailure(call: retrofit2.Call<OrdersResponse>?, t: Throwable?) {
                try {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    LogUtil.d("onFailure() ${t!!.localizedMessage}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

    }

    /**
     * Branches on the status code: a 200 fills the list, a 400 is only logged, and a 401 starts a
     * session refresh. Any other success code, e.g. 204, or other error, e.g. 500, returns with no
     * change to the screen.
     */
    private fun allOrdersResponse(response: Response<OrdersResponse>) {
        if (response.isSuccessful) {
            val ordersResponse = response.body()
            if (response.code() == 200) {
                LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")
                val orders = ordersResponse!!.data

                // Each successful non-empty load installs a new adapter, replacing any earlier
                // one, and hides the empty view; an empty load shows it and removes the adapter.
                if (!orders!!.isEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = AllOrdersAdapter(activity!!, orders!!)
                    view!!.findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility = View.GONE

                } else {
                    view!!.findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility = View.VISIBLE
                    view!!.findViewById<OpenSansBoldTextView>(R.id.emptyView).text = getString(R.string.error_all_orders)
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = null
                }
            }
        } else if (response.code() == 400) {
            // errorBody().string() consumes the error stream; Gson then quotes that text as a JSON
            // string only for the log line.
            LogUtil.d("OrdersResponse : ${Gson().toJson(response.errorBody()!!.string())}")

        } else if (response.code() == 401) {
            LogUtil.d("OrdersResponse : ${Gson().toJson(response.errorBody()!!.string())}")
            AppUtils.refreshTheSession(activity!!)


        }
    }


    /**
     * newInstance stores its inputs in the arguments Bundle, which the system restores when it
     * re-creates the fragment, unlike constructor parameters.
     */
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String): AllOrdersFragment {
            val fragment = AllOrdersFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

}

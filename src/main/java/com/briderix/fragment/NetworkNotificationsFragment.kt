/*
 * Fetches a list of activities from the activitiesStocks endpoint and shows it in a RecyclerView
 * inside a SwipeRefreshLayout, with an empty-state text when the list is empty. onStart and the
 * swipe listener check connectivity and call activitiesStocksCall, which turns the spinner on and
 * enqueues the request. The callback stops the spinner and passes the response to
 * activitiesResponse, which sets or clears the adapter and toggles the empty view. activityList
 * keeps the last loaded list, a 401 hands off to refreshApp, and failed requests are only logged.
 */
package com.briderix.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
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
import com.briderix.adapter.ActivitiesAdapter
import com.briderix.model.activities.Activities
import com.briderix.model.activities.ActivitiesResponse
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

class NetworkNotificationsFragment : Fragment() {

    /**
     * Last list from a 200 response, in server order; null until the first such load.
     */
    var activityList: List<Activities>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_network_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Activities recycler view
        view.findViewById<RecyclerView>(R.id.network_notifications_rv).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.network_notifications_rv).layoutManager =
            LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.network_notifications_rv).isNestedScrollingEnabled =
            true

        //Reload activities on swipe refresh
        view.findViewById<SwipeRefreshLayout>(R.id.network_notifications_swipe_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                // With no connection, the spinner started by the swipe is stopped here, since no
                // request callback will stop it.
                override fun onRefresh() {
                    try {
                        if (NetworkUtils.isConnected(activity!!)) {
                            activitiesStocksCall()
                        } else {
                            Snackbar.make(
                                view.findViewById<ConstraintLayout>(R.id.network_notifications_constraint_layout),
                                getString(R.string.error_no_network),
                                Snackbar.LENGTH_LONG
                            ).show()
                            view.findViewById<SwipeRefreshLayout>(R.id.network_notifications_swipe_refresh).isRefreshing = false
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
    }

    /**
     * Runs on every start, so returning to the fragment reloads. Offline, the snackbar is anchored
     * on the swipe layout and no spinner is shown.
     */
    override fun onStart() {
        super.onStart()

        try {
            if (NetworkUtils.isConnected(activity!!)) {
                activitiesStocksCall()
            } else {
                Snackbar.make(
                    view!!.findViewById<SwipeRefreshLayout>(R.id.network_notifications_swipe_refresh),
                    getString(R.string.error_no_network),
                    Snackbar.LENGTH_LONG
                ).show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *API call for activitiesStocks
     */
    private fun activitiesStocksCall() {
        // Turns the spinner on for loads started from onStart too, with the same three fixed
        // colours as the other notifications list.
        view!!.findViewById<SwipeRefreshLayout>(R.id.network_notifications_swipe_refresh).isRefreshing =
            true
        view!!.findViewById<SwipeRefreshLayout>(R.id.network_notifications_swipe_refresh)
            .setColorSchemeColors(
                Color.parseColor("#B42D1C"),
                Color.parseColor("#1361C3"),
                Color.parseColor("#A72E9F")
            )

        LogUtil.d("*** activitiesStocks() ***")
        // A new client is built per request; enqueue returns at once and the result arrives in the
        // callback.
        val client = RetrofitClient2(activity!!).client
        client!!.create(EndPoints::class.java).activitiesStocks()
            .enqueue(object : Callback<ActivitiesResponse> {
                override fun onResponse(
                    call: Call<ActivitiesResponse>?,
                    response: Response<ActivitiesResponse>?
                ) {
                    LogUtil.d("onResponse ()")
                    try {
                        // Stopping the spinner before parsing means it ends even if
                        // activitiesResponse throws. If the view has been destroyed, view!! throws
                        // first and the response is dropped after the trace is printed.
                        view!!.findViewById<SwipeRefreshLayout>(R.id.network_notifications_swipe_refresh).isRefreshing =
                            false
                        activitiesResponse(response!!)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // After the spinner stops, a failure is only logged: no retry and no message,
                // unlike the snackbar shown when offline before a request.
                override fun onFailure(call: Call<ActivitiesResponse>?, t: Throwable?) {
                    try {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.network_notifications_swipe_refresh).isRefreshing =
                            false
                        LogUtil.d("onFailure() " + t!!.localizedMessage)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * Response of the API call for activities stocks
     */
    @Throws(IOException::class)
    private fun activitiesResponse(response: Response<ActivitiesResponse>) {
        // Any 2xx passes here, but activityList is replaced only on exactly 200; another 2xx
        // reuses the previous list for the empty check, and with no earlier list activityList!!
        // throws into the callback's catch.
        if (response.isSuccessful) {
            val activitiesResponse = response.body()
            if (response.code() == 200) {

                //Success
                LogUtil.d(
                    "RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(
                        response.body()
                    )
                )
                // Both body and data must be non-null; a null throws into the callback's catch and
                // the screen keeps its previous content.
                activityList = activitiesResponse!!.data!!
                if (activityList!!.isNotEmpty()) {
                    // The adapter is set for a non-empty list. An empty result clears it below.
                    view!!.findViewById<RecyclerView>(R.id.network_notifications_rv).adapter =
                        ActivitiesAdapter(
                            context,
                            activityList!!
                        )
                }
            }
            // Shows the empty view in place of the list, and hides it after a non-empty load.
            if (activityList!!.isEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.network_notifications_rv).adapter = null
                view!!.findViewById<OpenSansBoldTextView>(R.id.network_notification_empty_view).visibility =
                    View.VISIBLE
                view!!.findViewById<OpenSansBoldTextView>(R.id.network_notification_empty_view).text =
                    getString(R.string.empty_activities);
            } else {
                view!!.findViewById<OpenSansBoldTextView>(R.id.network_notification_empty_view).visibility =
                    View.GONE
            }
        } else if (response.code() == 400) {
            // The error body is read once with string() and logged as a JSON string; a 400 changes
            // nothing on screen, and other failure codes besides 401 are not handled.
            LogUtil.d("ActivitiesResponse : " + Gson().toJson(response.errorBody()!!.string()))
        } else if (response.code() == 401) {
            LogUtil.d("ActivitiesResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * Refresh the session and close the activity
     */
    private fun refreshApp() {
        // Both calls need the fragment attached; the session is refreshed first, then the hosting
        // activity is closed, taking this fragment with it.
        AppUtils.refreshTheSession(activity!!)
        activity!!.finish()
    }


}

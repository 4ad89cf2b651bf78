/*
 * Loads a notification list from the server and shows it, in reverse of the order received, in a
 * RecyclerView inside a SwipeRefreshLayout, or shows an empty-state text when there are none.
 * onStart and the swipe listener both check connectivity and then call notificationsCall, which
 * turns the spinner on and enqueues the request. Its callback passes the response to
 * notificationsResponse, which sets or clears the adapter and the empty view, while a failure
 * while connected triggers one repeat request. notificationList holds the last loaded list between
 * loads, and a 401 hands off to refreshApp, which ends the hosting activity.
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
import com.briderix.adapter.NotificationsAdapter
import com.briderix.model.activities.Notification
import com.briderix.model.activities.NotificationResponse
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

class MyNotificationsFragment : Fragment() {

    /**
     * Last list taken from a 200 response, held reversed once non-empty; stays null until the
     * first such load and keeps its previous value when a later response brings no new list.
     */
    var notificationList: List<Notification>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching to the container; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_my_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The linear layout manager stacks rows vertically, and fixed size lets the RecyclerView
        // skip resizing itself when the adapter changes.
        view.findViewById<RecyclerView>(R.id.my_notifications_rv).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.my_notifications_rv).layoutManager =
            LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.my_notifications_rv).isNestedScrollingEnabled = true

        // The listener captures the view passed to onViewCreated, so it finds the snackbar anchor
        // and the swipe layout through that view rather than the fragment's view property.
        view.findViewById<SwipeRefreshLayout>(R.id.my_notification_swipe_refresh_layout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    try {
                        // Only checks connectivity. When offline, a snackbar replaces the request,
                        // the swipe's spinner is stopped and the list stays as it was.
                        if (NetworkUtils.isConnected(activity!!)) {
                            notificationsCall()
                        } else {
                            Snackbar.make(
                                view.findViewById<ConstraintLayout>(R.id.my_notification_constraint_layout),
                                getString(R.string.error_no_network),
                                Snackbar.LENGTH_LONG
                            ).show()
                            view.findViewById<SwipeRefreshLayout>(R.id.my_notification_swipe_refresh_layout).isRefreshing = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
    }

    /**
     * Runs each time the fragment starts, so coming back to it reloads the list. If the fragment
     * is not attached, activity!! or view!! throws and the catch only prints the trace. Offline,
     * no spinner is shown because notificationsCall is never reached.
     */
    override fun onStart() {
        super.onStart()

        try {
            if (NetworkUtils.isConnected(activity!!)) {
                notificationsCall()
            } else {
                Snackbar.make(
                    view!!.findViewById<ConstraintLayout>(R.id.my_notification_constraint_layout),
                    getString(R.string.error_no_network),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     *API call for notifications; retry is false for the one repeat after a failure
     */
    private fun notificationsCall(retry: Boolean = true) {
        // The spinner is switched on here as well as by the swipe, so loads from onStart and from
        // a retry also show it.
        view!!.findViewById<SwipeRefreshLayout>(R.id.my_notification_swipe_refresh_layout).isRefreshing =
            true
        view!!.findViewById<SwipeRefreshLayout>(R.id.my_notification_swipe_refresh_layout)
            .setColorSchemeColors(
                Color.parseColor("#B42D1C"),
                Color.parseColor("#1361C3"),
                Color.parseColor("#A72E9F")
            )


        LogUtil.d("*** notificationsCall() ***")

        // A new client and service proxy are built for every request; enqueue runs the call
        // asynchronously, so this method returns before any result arrives.
        val client = RetrofitClient2(activity!!).client
        client!!.create(EndPoints::class.java).notifications()
            .enqueue(object : Callback<NotificationResponse> {
                override fun onResponse(
                    call: Call<NotificationResponse>?,
                    response: Response<NotificationResponse>?
                ) {

                    LogUtil.d("onResponse ()")
                    try {
                        // The spinner is stopped only after notificationsResponse returns
                        // normally. If the view is gone when the callback runs, view!! throws and
                        // the catch only prints the trace.
                        notificationsResponse(response!!)
                        view!!.findViewById<SwipeRefreshLayout>(R.id.my_notification_swipe_refresh_layout).isRefreshing =
                            false
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<NotificationResponse>?, t: Throwable?) {
                    // t!! relies on Retrofit always passing a throwable to onFailure.
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                    try {
                        // Each trigger sends at most two requests: the repeat passes retry =
                        // false, so if it also fails while connected, nothing is repeated and no
                        // message is shown; only the offline branch can still show the snackbar.
                        if (retry && NetworkUtils.isConnected(activity!!)) {
                            // A first failure while still connected starts one more request at
                            // once. A failure while offline shows the snackbar instead.
                            notificationsCall(false)
                        } else if (!NetworkUtils.isConnected(activity!!)) {
                            Snackbar.make(
                                view!!.findViewById<ConstraintLayout>(R.id.my_notification_constraint_layout),
                                getString(R.string.error_no_network),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                        view!!.findViewById<SwipeRefreshLayout>(R.id.my_notification_swipe_refresh_layout).isRefreshing =
                            false

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

    }

    /**
     * Response of the API call for notifications
     */
    @Throws(IOException::class)
    private fun notificationsResponse(response: Response<NotificationResponse>) {
        // isSuccessful accepts every 2xx code, but the list is replaced only on exactly 200; for
        // another 2xx the list from the previous load decides the empty view below.
        if (response.isSuccessful) {
            val notificationResponse = response.body()
            if (response.code() == 200) {

                //Success
                LogUtil.d(
                    "RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(
                        response.body()
                    )
                )
                // Both body and data must be non-null; a null throws into the callback's catch,
                // leaving the screen as it was.
                notificationList = notificationResponse!!.data!!

                LogUtil.d(
                    "***** notificationList " + Gson().toJson(
                        notificationList!!
                    )
                )
                if (notificationList!!.isNotEmpty()) {
                    // asReversed gives a reversed view of the received list rather than a copy, so
                    // the adapter shows items last to first, e.g. [a, b, c] appears as c, b, a.
                    notificationList= notificationList!!.asReversed();

                    LogUtil.d(
                        "***** notificationList " + Gson().toJson(
                            notificationList!!
                        )
                    )

                    // The adapter is replaced for a non-empty list. An empty result clears it
                    // below.
                    view!!.findViewById<RecyclerView>(R.id.my_notifications_rv).adapter =
                        NotificationsAdapter(
                            activity,
                            notificationList!!
                        )
                }
            }

            // Shows the empty view in place of the list, and hides it again after a later
            // non-empty load.
            if (notificationList!!.isEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.my_notifications_rv).adapter = null
                view!!.findViewById<OpenSansBoldTextView>(R.id.my_notification_empty_view).visibility =
                    View.VISIBLE
                view!!.findViewById<OpenSansBoldTextView>(R.id.my_notification_empty_view).text=
                        getString(R.string.empty_activities);
            } else {
                view!!.findViewById<OpenSansBoldTextView>(R.id.my_notification_empty_view).visibility =
                    View.GONE
            }
        } else if (response.code() == 400) {
            // string() reads the error body once, and Gson logs it as a quoted JSON string. A 400
            // only logs; codes other than 2xx, 400 and 401 cause no change at all.
            LogUtil.d("notificationsResponse : " + Gson().toJson(response.errorBody()!!.string()))
        } else if (response.code() == 401) {
            LogUtil.d("notificationsResponse : " + Gson().toJson(response.errorBody()!!.string()))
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
        // Both calls need the fragment to be attached, or activity!! throws; the session is
        // refreshed first, then the hosting activity is closed, taking this fragment with it.
        AppUtils.refreshTheSession(activity!!)
        activity!!.finish()
    }


}

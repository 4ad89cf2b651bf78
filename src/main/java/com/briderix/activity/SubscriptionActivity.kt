/*
 * Shows the subscription plans priced in INR in a list. onCreate fills the header, wires the back
 * arrow to finish and gives the list a vertical layout manager. It then requests the plans only if
 * the device is connected; offline it shows a snackbar and makes no call. Retrofit delivers the
 * callback on the main thread, where it either sets the list's adapter or shows the empty message.
 */
package com.briderix.activity

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.briderix.R
import com.briderix.adapter.SubscriptionPlanINRAdapter
import com.briderix.app.Constants
import com.briderix.model.subsciption.SubscriptionPlan
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_subscription.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the plans priced in INR, as the payments server gives them; a plan is bought from its row.
 */
class SubscriptionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subscription)

        titleView.text = getString(R.string.title_subscription)
        descriptionView.text = getString(R.string.description_subscription)
        backImageView.setOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)

        // The connectivity check runs once, at creation; nothing repeats the request when the
        // network comes back.
        if (NetworkUtils.isConnected(this)) {
            subscriptionPlans()
        } else
            Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
    }

    private fun subscriptionPlans() {
        // A new client is built for each request, and RetrofitClient2 adds the stored
        // Authorization values to its calls.
        val mEndpoint = RetrofitClient2(this).client!!.create(EndPoints::class.java)
        mEndpoint.subscriptoinPlans(Constants.PAYMENTS_URL + Constants.PLANS).enqueue(object : Callback<SubscriptionPlan> {
            override fun onResponse(call: Call<SubscriptionPlan>?, response: Response<SubscriptionPlan>?) {
                // Only status 200 counts. Any other code, or a body without INR plans, yields null
                // and so the empty message.
                val plans = if (response!!.code() == 200) response.body()?.iNR else null
                if (plans.isNullOrEmpty()) {
                    emptyView.visibility = View.VISIBLE
                    emptyView.text = getString(R.string.empty_no_data)
                } else
                    recyclerView.adapter = SubscriptionPlanINRAdapter(this@SubscriptionActivity, plans, recyclerView)
            }

            // A failed call is only logged, so the list and the empty view stay as they were.
            override fun onFailure(call: Call<SubscriptionPlan>?, t: Throwable?) {
                LogUtil.d("onFailure() ".plus(t?.localizedMessage))
            }
        })
    }
}

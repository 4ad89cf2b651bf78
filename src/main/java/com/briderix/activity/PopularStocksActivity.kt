/*
 * Shows a list of trending stocks fetched from the server, loading it whenever the screen becomes
 * visible and again on swipe-to-refresh, in both cases only after a connectivity check.
 * popularStocks turns on the refresh spinner and queues an asynchronous request. Its callbacks
 * stop the spinner and pass the response to popularStocksResponse. That method either fills the
 * RecyclerView with a fresh adapter or shows the empty view. A 401 answer refreshes the session
 * through AppUtils and closes the screen.
 */
package com.briderix.activity

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.Gson
import com.briderix.R
import com.briderix.adapter.PopularStocksAdapter
import com.briderix.model.Stock
import com.briderix.model.StockResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_popular_stocks.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PopularStocksActivity : AppCompatActivity() {

    /**
     * Replaced by a new adapter on every successful non-empty load rather than updated in place.
     */
    private var popularStocksAdapter: PopularStocksAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_popular_stocks)

        titleView.text = getString(R.string.title_popular_stocks)
        descriptionView.text = getString(R.string.desc_these_stocks_are_trending_right_now)

        backImageView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // The row container keeps a fixed size, so adapter changes don't trigger a relayout of the
        // RecyclerView itself.
        recyclerView.setHasFixedSize(true)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this@PopularStocksActivity)
        recyclerView.layoutManager = layoutManager

        //swipe to refresh listeners
        swipeRefreshLayout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                try {
                    // When offline, only a Snackbar is shown and no request is made.
                    if(NetworkUtils.isConnected(this@PopularStocksActivity)){
                        popularStocks()
                    }else
                        Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                }catch (ex: Exception){ ex.printStackTrace() }


            }

        })

    }

    /**
     * Loading here rather than in onCreate means the list is fetched again each time the user
     * comes back to this screen.
     */
    override fun onStart() {
        super.onStart()

        try {
            if(NetworkUtils.isConnected(this@PopularStocksActivity)){
                popularStocks()
            }else
                Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
        }catch (ex: Exception){ ex.printStackTrace() }


    }

    private fun popularStocks(){
        LogUtil.d("*** popularStocksList() ***")

        // The spinner is turned on for both the onStart load and the swipe load, and the color
        // scheme is reapplied on each call.
        swipeRefreshLayout!!.isRefreshing = true
        swipeRefreshLayout!!.setColorSchemeColors(Color.parseColor("#B42D1C"), Color.parseColor("#1361C3"), Color.parseColor("#A72E9F"))

        // A new Retrofit client and endpoint proxy are built for every request.
        val mRetrofitClient = RetrofitClient2(this@PopularStocksActivity).client
        val  mEndpoint = mRetrofitClient!!.create(EndPoints::class.java)

        val mCall: Call<StockResponse> = mEndpoint.popularStocks()
        // Retrofit on Android delivers these callbacks on the main thread, which lets them touch
        // views directly.
        mCall.enqueue(object: Callback<StockResponse> {
            override fun onResponse(call: Call<StockResponse>?, response: Response<StockResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    // The spinner is stopped before parsing, so it still goes off if
                    // popularStocksResponse throws; that exception is caught and printed.
                    swipeRefreshLayout!!.isRefreshing = false
                    popularStocksResponse(response!!)
                }catch (ex: Exception){ ex.printStackTrace() }
            }

            override fun onFailure(call: Call<StockResponse>?, t: Throwable?) {
                try {
                    // A failure is only logged, and the list keeps whatever it showed before.
                    swipeRefreshLayout!!.isRefreshing = false
                    LogUtil.d("onFailure() ".plus(t!!.localizedMessage))
                }catch (ex: Exception){ ex.printStackTrace() }
            }

        })
    }

    /**
     * Acts only on code 200 among successful responses. Among errors, 400 is logged and 401 also
     * refreshes the session and finishes the activity; other codes are ignored.
     */
    private fun popularStocksResponse(response: Response<StockResponse>) {

        if(response.isSuccessful) {
            val responseFromAPI = response.body()

            if(response.code() == 200) {
                LogUtil.d("RAW ==  ".plus(response.raw().toString()).plus("\nResponse BODY == ").plus(Gson().toJson(response.body())))

                // A null body or null data throws here, and the try block in onResponse catches
                // it.
                val dataList: List<Stock> = responseFromAPI!!.data!!
                // On an empty list the previous adapter is left attached; only the empty view's
                // visibility and text change.
                if (dataList.isNotEmpty()) {
                    popularStocksAdapter = PopularStocksAdapter(this@PopularStocksActivity, dataList)
                    recyclerView.adapter = popularStocksAdapter
                    emptyView.visibility = View.GONE
                }else{
                    emptyView.visibility = View.VISIBLE
                    emptyView.text = getString(R.string.empty_no_data)
                }
            }
        }else{
            if(response.code() == 400) {
                LogUtil.d("StockResponseList : ".plus(Gson().toJson(response.errorBody()!!.string())))
            }else if(response.code() == 401) {
                LogUtil.d("StockResponseList : ".plus(Gson().toJson(response.errorBody()!!.string())))
                // The session is refreshed before finish(), so this screen closes once the refresh
                // has been started.
                AppUtils.refreshTheSession(this@PopularStocksActivity)
                finish()
            }

        }
    }

}

/*
 * Shows the detail screen for one exchange. A header is built from intent extras, and four
 * horizontal lists are filled from network calls keyed by the exchange code: top traders, top
 * gainers, top losers and trending stocks. The calls run as a chain, not in parallel. Each
 * callback enqueues the next request, if the device is connected, and only then renders its own
 * result, so loading always runs traders, gainers, losers, trending. The chain starts from onStart
 * and from pull-to-refresh, and a 401 reply at any step ends the screen through refreshApp.
 */
package com.briderix.activity

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.google.gson.Gson
import com.mikhaellopez.circularimageview.CircularImageView
import com.briderix.R
import com.briderix.adapter.LeaderBoardAdapter
import com.briderix.adapter.StockAdapter
import com.briderix.model.LeaderBoardResponse
import com.briderix.model.StockResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StockExchangeActivity : AppCompatActivity() {

    /**
     * These header values are copied from intent extras in initializeViews. They keep their empty
     * defaults when the intent carries no extras bundle. code is also the argument passed to every
     * endpoint call below.
     */
    var alias = ""
    var code = ""
    var low = ""
    var high = ""

    /**
     * A new adapter is built on each successful, non-empty traders reply rather than updating the
     * old one.
     */
    private var leaderBoardAdapter: LeaderBoardAdapter? = null
    /**
     * This field is shared by the gainers, losers and trending handlers. Each assigns a fresh
     * StockAdapter here and binds it to its own RecyclerView, so the field holds whichever adapter
     * was created last.
     */
    private var stockAdapter: StockAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_exchange)

        // Views must be set up before the refresh listener is attached and before onStart starts
        // loading, because the response handlers bind adapters to the RecyclerViews configured
        // there.
        this.initializeViews()

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        // Setting up listeners
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    // This is the same connectivity gate as onStart. With no network, only a
                    // snackbar is shown and no request is made.
                    if (NetworkUtils.isConnected(this@StockExchangeActivity)) {
                        topTradersCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    // Exceptions are only printed, so a failed start leaves the screen as it was.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * onStart runs every time the activity becomes visible again, not only after creation, so
     * returning to this screen reloads all four lists.
     */
    override fun onStart() {
        super.onStart()

        try {
            if (NetworkUtils.isConnected(this@StockExchangeActivity)) {
                topTradersCall()
            } else {
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /*-------------*/
    /* Initialization Methods */
    /*-------------*/

    private fun initializeViews() {
        // Setting the Extras
        val extras: Bundle? = intent.extras
        if (extras != null) {
            // These keys must match the extras put by whichever screen starts this activity.
            alias = intent.getStringExtra("keyAlias")
            code = intent.getStringExtra("keyCode")
            low = intent.getStringExtra("keyLow")
            high = intent.getStringExtra("keyHigh")
        }

        // textView is a reused var. It points in turn at the title, the code label and both price
        // views.
        var textView: OpenSansBoldTextView = findViewById(R.id.titleView)
        textView.setText(alias)

        val descriptionView: OpenSansTextView = findViewById(R.id.descriptionView)
        descriptionView.setText(getString(R.string.browse_label_check_out_top_gainers_and_losers))

        // Initializing views
        var imageView: ImageView = findViewById(R.id.backImageView)
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // The match ignores case, so "CRY" or "Cry" also take this branch. Any other code is shown
        // upper-cased, e.g. "abc" becomes "ABC".
        if (code.equals("cry", ignoreCase = true)) {
            textView = findViewById(R.id.codeView)
            textView.setText("CRYPTO")
        } else {
            textView = findViewById(R.id.codeView)
            textView.setText(code.toUpperCase())
        }

        val aliasView: OpenSansTextView = findViewById(R.id.aliasView)
        aliasView.setText(alias)

        // The arrow symbol string is prefixed to the formatted amount. For example, low "12.5" is
        // parsed to 12.5 and passed to AppUtils.getFormattedAmount, and the result follows the
        // down-arrow string.
        var priceText = getString(R.string.symbol_arrow_down) + AppUtils.getFormattedAmount(low.toDouble())
        textView = findViewById(R.id.priceLowView)
        // The color is set before the branch, so it applies even when the view ends up hidden.
        textView.setTextColor(Color.parseColor("#F44336"))
        // For the cry code, both price rows are hidden and their text is never assigned.
        // Otherwise, VISIBLE is set explicitly and then the text.
        if (code.equals("cry", ignoreCase = true)) {
            textView = findViewById(R.id.priceLowView)
            textView.visibility = View.GONE
        } else {
            textView = findViewById(R.id.priceLowView)
            textView.visibility = View.VISIBLE
            textView.text = priceText
        }

        priceText = getString(R.string.symbol_arrow_up) + AppUtils.getFormattedAmount(high.toDouble())
        textView = findViewById(R.id.priceHighView)
        textView.setTextColor(Color.parseColor("#4CAF50"))
        if (code.equals("cry", ignoreCase = true)) {
            textView = findViewById(R.id.priceHighView)
            textView.visibility = View.GONE
        } else {
            textView = findViewById(R.id.priceHighView)
            textView.visibility = View.VISIBLE
            textView.text = priceText
        }

        // The logo URL is derived from code alone and loaded into the circular image view.
        val imageUrl = AppUtils.getExchangeImage(code)
        val profileImage: CircularImageView = findViewById(R.id.profileImageView)
        AppUtils.loadImages(this@StockExchangeActivity, imageUrl, profileImage)

        // All four lists share the same setup: fixed size and a horizontal, non-reversed
        // LinearLayoutManager. No adapter is attached here. Each is set later by its response
        // handler, so a list stays empty until its call succeeds with data.
        val topTradersRecyclerView: RecyclerView = findViewById(R.id.topTradersRecyclerView)
        topTradersRecyclerView.setHasFixedSize(true)
        topTradersRecyclerView.setLayoutManager(
            LinearLayoutManager(
                this@StockExchangeActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )

        val topGainersRecyclerView: RecyclerView = findViewById(R.id.topGainersRecyclerView)
        topGainersRecyclerView.setHasFixedSize(true)
        topGainersRecyclerView.setLayoutManager(
            LinearLayoutManager(
                this@StockExchangeActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )

        val topLosersRecyclerView: RecyclerView = findViewById(R.id.topLosersRecyclerView)
        topLosersRecyclerView.setHasFixedSize(true)
        topLosersRecyclerView.setLayoutManager(
            LinearLayoutManager(
                this@StockExchangeActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )

        val trendingStocksRecyclerView: RecyclerView = findViewById(R.id.trendingStocksRecyclerView)
        trendingStocksRecyclerView.setHasFixedSize(true)
        trendingStocksRecyclerView.setLayoutManager(
            LinearLayoutManager(
                this@StockExchangeActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
    }

    /*#################################################### Top Traders #####################################################*/
    private fun topTradersCall() {
        LogUtil.d("*** topTradersCall() ***")

        // Turning the indicator on here covers both entry points, onStart and swipe refresh. It is
        // turned off only in the trending callback at the end of the chain.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(true)

        // A new client and EndPoints proxy are built for every call in the chain.
        val retrofitClient = RetrofitClient2(this@StockExchangeActivity)
        // A null client throws here. Every caller invokes this method inside a try block, which
        // catches it.
        val retrofit = retrofitClient.getClient()!!
        val endPoints = retrofit.create(EndPoints::class.java)

        // enqueue sends the request asynchronously, and the result arrives in the Callback below.
        val callResponse = endPoints.exchangeTopTraders(code)
        callResponse.enqueue(object: Callback<LeaderBoardResponse> {
            override fun onResponse(call: Call<LeaderBoardResponse>?, response: Response<LeaderBoardResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    // The next request is enqueued before this reply is rendered, and on failure
                    // too, so one failing list does not stop the others from loading. If the
                    // device is offline at this moment, the chain stops here with a snackbar.
                    if (NetworkUtils.isConnected(this@StockExchangeActivity)) {
                        topGainersCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }

                    // Rendering sits inside the try, so a null body or data list that hits the !!
                    // checks in topTradersResponse is caught and only printed.
                    topTradersResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<LeaderBoardResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
                try {
                    if (NetworkUtils.isConnected(this@StockExchangeActivity)) {
                        topGainersCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    /**
     * Only HTTP 200 fills the list; other 2xx codes pass isSuccessful but render nothing. For
     * errors, 400 only logs the error body, 401 logs it and ends the screen via refreshApp, and
     * every other code is ignored.
     */
    private fun topTradersResponse(response: Response<LeaderBoardResponse>?) {
        if (response!!.isSuccessful) {
            val serviceResponse = response.body()

            if (response.code() == 200) {
                LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")

                // Both the body and its data list must be non-null here. Otherwise the !! throws,
                // and the calling callback's try block catches it.
                val dataList = serviceResponse!!.data!!
                // A non-empty list binds a new adapter and hides the placeholder. An empty list
                // shows the placeholder with the no-data text and leaves any earlier adapter bound
                // to the list.
                if (!dataList.isEmpty()) {
                    leaderBoardAdapter = LeaderBoardAdapter(this@StockExchangeActivity, dataList, false)
                    val recyclerView: RecyclerView = findViewById(R.id.topTradersRecyclerView)
                    recyclerView.adapter = leaderBoardAdapter
                    findViewById<OpenSansBoldTextView>(R.id.topTradersEmptyView).visibility = View.GONE
                } else {
                    findViewById<OpenSansBoldTextView>(R.id.topTradersEmptyView).visibility = View.VISIBLE
                    findViewById<OpenSansBoldTextView>(R.id.topTradersEmptyView).text = getString(R.string.empty_no_data)
                }
            }

        } else {

            if (response.code() == 400) {
                LogUtil.d("TopTradersResponse : ${Gson().toJson(response.errorBody()!!.string())}")

            } else if (response.code() == 401) {
                LogUtil.d("TopTradersResponse : ${Gson().toJson(response.errorBody()!!.string())}")
                // This is called after logging, because refreshApp finishes the activity.
                refreshApp()

            }
        }

    }

    /*#################################################### Top Gainers #####################################################*/
    private fun topGainersCall() {
        LogUtil.d("*** topGainersCall() ***")

        val retrofitClient = RetrofitClient2(this@StockExchangeActivity)
        val retrofit = retrofitClient.getClient()!!
        val endPoints = retrofit.create(EndPoints::class.java)

        val callResponse = endPoints.exchangeTopGainers(code)
        // This is the second link of the chain, reached from either traders callback.
        callResponse.enqueue(object: Callback<StockResponse> {
            override fun onResponse(call: Call<StockResponse>?, response: Response<StockResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(this@StockExchangeActivity)) {
                        // The gainers step hands off to the losers call whatever the outcome of
                        // this request, under the same connectivity gate.
                        topLosersCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }

                    // A throw while rendering is caught below and does not undo the losers request
                    // already enqueued.
                    topGainersResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<StockResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
                try {
                    if (NetworkUtils.isConnected(this@StockExchangeActivity)) {
                        topLosersCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    /**
     * The status rules match topTradersResponse, but the data is bound with StockAdapter into the
     * gainers list and its own empty view.
     */
    private fun topGainersResponse(response: Response<StockResponse>?) {
        if (response!!.isSuccessful) {
            val serviceResponse = response.body()

            if (response.code() == 200) {
                LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")

                val dataList = serviceResponse!!.data!!
                if (!dataList.isEmpty()) {
                    // This overwrites the shared stockAdapter field.
                    stockAdapter = StockAdapter(this@StockExchangeActivity, dataList)
                    val recyclerView: RecyclerView = findViewById(R.id.topGainersRecyclerView)
                    recyclerView.adapter = stockAdapter
                    findViewById<OpenSansBoldTextView>(R.id.topGainersEmptyView).visibility = View.GONE
                } else {
                    findViewById<OpenSansBoldTextView>(R.id.topGainersEmptyView).visibility = View.VISIBLE
                    findViewById<OpenSansBoldTextView>(R.id.topGainersEmptyView).text = getString(R.string.empty_no_data)
                }
            }

        } else {

            if (response.code() == 400) {
                LogUtil.d("TopGainersResponse : ${Gson().toJson(response.errorBody()!!.string())}")

            } else if (response.code() == 401) {
                LogUtil.d("TopGainersResponse : ${Gson().toJson(response.errorBody()!!.string())}")
                refreshApp()

            }
        }

    }

    /*#################################################### Top Losers #####################################################*/
    private fun topLosersCall() {
        LogUtil.d("*** topLosersCall() ***")

        val retrofitClient = RetrofitClient2(this@StockExchangeActivity)
        val retrofit = retrofitClient.getClient()!!
        val endPoints = retrofit.create(EndPoints::class.java)

        val callResponse = endPoints.exchangeTopLosers(code)
        // This is the third link, reached from either gainers callback.
        callResponse.enqueue(object: Callback<StockResponse> {
            override fun onResponse(call: Call<StockResponse>?, response: Response<StockResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(this@StockExchangeActivity)) {
                        // The losers step hands off to the trending call, the last request in the
                        // chain.
                        topTrendingStocksCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }

                    topLosersResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<StockResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
                try {
                    if (NetworkUtils.isConnected(this@StockExchangeActivity)) {
                        topTrendingStocksCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }
    /**
     * The handling matches the gainers, targeting the losers list and topLosersEmptyView.
     */
    private fun topLosersResponse(response: Response<StockResponse>?) {
        if (response!!.isSuccessful) {
            val serviceResponse = response.body()

            if (response.code() == 200) {
                LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")

                val dataList = serviceResponse!!.data!!
                if (!dataList.isEmpty()) {
                    stockAdapter = StockAdapter(this@StockExchangeActivity, dataList)
                    val recyclerView: RecyclerView = findViewById(R.id.topLosersRecyclerView)
                    recyclerView.adapter = stockAdapter
                    findViewById<OpenSansBoldTextView>(R.id.topLosersEmptyView).visibility = View.GONE
                } else {
                    findViewById<OpenSansBoldTextView>(R.id.topLosersEmptyView).visibility = View.VISIBLE
                    findViewById<OpenSansBoldTextView>(R.id.topLosersEmptyView).text = getString(R.string.empty_no_data)
                }
            }

        } else {

            if (response.code() == 400) {
                LogUtil.d("TopLosersResponse : ${Gson().toJson(response.errorBody()!!.string())}")

            } else if (response.code() == 401) {
                LogUtil.d("TopLosersResponse : ${Gson().toJson(response.errorBody()!!.string())}")
                refreshApp()

            }
        }

    }

    /*#################################################### Trending Stocks #####################################################*/
    private fun topTrendingStocksCall() {
        LogUtil.d("*** topTrendingStocksCall() ***")

        val retrofitClient = RetrofitClient2(this@StockExchangeActivity)
        val retrofit = retrofitClient.getClient()!!
        val endPoints = retrofit.create(EndPoints::class.java)

        val callResponse = endPoints.exchangeTrendingStocks(code)
        // This is the final link: its callbacks start no further request.
        callResponse.enqueue(object: Callback<StockResponse> {
            override fun onResponse(call: Call<StockResponse>?, response: Response<StockResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    // The indicator is stopped before rendering, so it clears even if
                    // trendingStocksResponse throws.
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)

                    trendingStocksResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<StockResponse>?, t: Throwable?) {
                try {
                    // On failure the indicator is also cleared, so the spinner ends whichever way
                    // the last request finishes.
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                    LogUtil.d("onFailure() ${t!!.localizedMessage}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }
    /**
     * The handling matches the other stock lists. Its placeholder is the view with id emptyView.
     */
    private fun trendingStocksResponse(response: Response<StockResponse>?) {
        if (response!!.isSuccessful) {
            val serviceResponse = response.body()

            if (response.code() == 200) {
                LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")

                val dataList = serviceResponse!!.data!!
                if (!dataList.isEmpty()) {
                    stockAdapter = StockAdapter(this@StockExchangeActivity, dataList)
                    val recyclerView: RecyclerView = findViewById(R.id.trendingStocksRecyclerView)
                    recyclerView.adapter = stockAdapter
                    findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility = View.GONE
                } else {
                    findViewById<OpenSansBoldTextView>(R.id.emptyView).visibility = View.VISIBLE
                    findViewById<OpenSansBoldTextView>(R.id.emptyView).text = getString(R.string.empty_no_data)
                }
            }

        } else {

            if (response.code() == 400) {
                LogUtil.d("TopLosersResponse : ${Gson().toJson(response.errorBody()!!.string())}")

            } else if (response.code() == 401) {
                LogUtil.d("TopLosersResponse : ${Gson().toJson(response.errorBody()!!.string())}")
                refreshApp()

            }
        }

    }

    /*--------------*/
    /* Refresh App */
    /*--------------*/

    private fun refreshApp() {
        // Session handling is delegated to AppUtils, and finish then closes this screen. Any of
        // the four handlers can reach this on a 401 while later requests are already enqueued, so
        // it can run more than once in one chain.
        AppUtils.refreshTheSession(this@StockExchangeActivity)
        finish()
    }

}

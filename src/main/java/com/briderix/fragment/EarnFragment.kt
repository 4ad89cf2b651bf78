/*
 * Fills the earn screen with a banner image and two lists, using a chain of Retrofit requests that
 * starts in onStart and again on each pull-to-refresh. The joined-games request runs first and
 * stores its result in joinedGamesList. Its callbacks then start the traders request, whose
 * callbacks start the stocks request, and each list adapter gets joinedGamesList when it is built.
 * The banner request runs beside this chain and sets bannerLink, which the banner's click handler
 * opens in WebViewActivity. The swipe spinner is turned on when the chain starts and turned off by
 * later callbacks, and any 401 ends the session through refreshApp.
 */
package com.briderix.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.briderix.R
import com.briderix.activity.WebViewActivity
import com.briderix.adapter.EarnStocksAdapter
import com.briderix.adapter.EarnTradersAdapter
import com.briderix.model.EarnDetail
import com.briderix.model.EarnResponse
import com.briderix.model.JoinedResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EarnFragment : Fragment() {
    /**
     * Declared nullable, but it is only ever given non-null values: false here, the bundle value
     * in onCreate, or false in onPause. earnTradersResponse unwraps it with !!.
     */
    private var showDialog: Boolean? = false

    /**
     * Stays empty until a banner response supplies data.image[0].link, and a banner tap does
     * nothing while it is empty.
     */
    var bannerLink = ""
    /**
     * Starts as an empty list and is only reassigned to non-null data, so the !! in both adapter
     * builders does not throw.
     */
    var joinedGamesList: List<EarnDetail>? = ArrayList()


    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"


        // Stores the two strings under ARG_PARAM1 and ARG_PARAM2. onCreate reads neither key, only
        // "showDialog", which this factory never sets, so a fragment built here starts with
        // showDialog false.
        fun newInstance(param1: String, param2: String): EarnFragment {
            val fragment = EarnFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Bundle.getBoolean returns false when the key is absent.
            showDialog = arguments!!.getBoolean("showDialog")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_earn, container, false)
    }

    /**
     * Runs the banner and joined-games requests on every start, not just the first. The try
     * catches failures such as a null activity while the fragment is detached.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (NetworkUtils.isConnected(activity!!)) {
                getBannerImage()
                earnJoinGameCall()
            } else {
                Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Once this is cleared, the upgrade dialog appears only for traders responses that arrived
     * before the first pause. It stays off after the fragment returns.
     */
    override fun onPause() {
        showDialog = false

        super.onPause()
    }

    /**
     * Assigned in onViewCreated, which runs before onStart, so the banner callbacks started from
     * onStart find it set.
     */
    private lateinit var earnScreenBanner: ImageView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        earnScreenBanner = view.findViewById(R.id.earn_screen_banner)
        earnScreenBanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // bannerLink can be set even when the image failed to load, but the banner is then
                // GONE and cannot be tapped.
                if (!bannerLink.equals("")) {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("BannerScreen", "banner")
                    intent.putExtra("page", "earn")
                    intent.putExtra("link", bannerLink)
                    context!!.startActivity(intent)
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.tradersRecyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.stocksRecyclerView).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.tradersRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.stocksRecyclerView).layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off on both lists, so they scroll with their parent instead of on
        // their own.
        requireView().findViewById<RecyclerView>(R.id.tradersRecyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.stocksRecyclerView).isNestedScrollingEnabled = false



        // A refresh repeats only the joined-games chain; the banner is not requested again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeEarn).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        earnJoinGameCall()

                    } else {
                        Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                        // When offline no request is made, so the spinner that the gesture started
                        // is cleared here.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeEarn).isRefreshing = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    private fun getBannerImage() {
        val context = this.context!!
        val client = RetrofitClient2(activity!!).getClient()
        val api = client!!.create(EndPoints::class.java)

        // Parses data.image[0] from the body. A null body, a missing field or an empty array
        // throws inside the try and hides the banner.
        api.getBanner("earn").enqueue(object : Callback<JsonObject> {
            @RequiresApi(21)
            override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                LogUtil.d("onResponse ()")
                try {
                    val jsonObject = response!!.body()!!
                    val jsonObjectData = JSONObject(jsonObject.toString()).getJSONObject("data")
                    val imageArray = jsonObjectData.getJSONArray("image")
                    val imageUrl = imageArray.getJSONObject(0).getString("url")
                    // Read before the image loads, so the link is set even if Glide later fails.
                    bannerLink = imageArray.getJSONObject(0).getString("link")

                    // Loads at the source size with ARGB_8888 decoding and with both the disk and
                    // memory caches off, so every start downloads the image again.
                    Glide.with(context).load(imageUrl).apply(com.bumptech.glide.request.RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            earnScreenBanner.visibility = View.GONE
                            // Returning false lets Glide continue its normal failure handling
                            // after the banner is hidden.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            LogUtil.d("OnResourceReady")
                            try {
                                earnScreenBanner.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Returning false lets Glide put the drawable into earnScreenBanner
                            // itself; this listener only makes the banner visible.
                            return false
                        }

                    }).apply(com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(earnScreenBanner)

                } catch (e: Exception) {
                    earnScreenBanner.visibility = View.GONE
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                // The banner is hidden on any network failure of this request.
                earnScreenBanner.visibility = View.GONE
            }
        })
    }

    /**
     * Starts the chain of joined games, then traders, then stocks.
     */
    private fun earnJoinGameCall() {
        LogUtil.d("*** earnTradersCall() ***")
        // Both adapters are cleared first, so a list whose new response is empty or fails stays
        // blank instead of showing old rows.
        requireView().findViewById<RecyclerView>(R.id.tradersRecyclerView).adapter = null
        requireView().findViewById<RecyclerView>(R.id.stocksRecyclerView).adapter = null
        val context = this.activity!!
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeEarn).isRefreshing = true
        // Sets the three colours of the spinner animation.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeEarn).setColorSchemeColors(Color.parseColor("#B42D1C"),
                Color.parseColor("#1361C3"), Color.parseColor("#A72E9F"))
        val client = RetrofitClient2(context).getClient()
        val api = client!!.create(EndPoints::class.java)

        api.earnJoinedGame().enqueue(object : Callback<JoinedResponse> {
            override fun onResponse(call: Call<JoinedResponse>?, response: Response<JoinedResponse>?) {
                try {
                    LogUtil.d("onResponse ()")
                    // The spinner is cleared when the joined-games response arrives and again in
                    // the stocks callbacks. If this request fails, it keeps spinning until the
                    // stocks request finishes, or stops at once when the device is offline.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeEarn).isRefreshing = false
                    // The traders request is only queued here, and joinedGamesList is updated
                    // further down in this callback. The traders adapter reads joinedGamesList
                    // only when its own response arrives.
                    if (NetworkUtils.isConnected(activity!!)) {
                        earnTradersCall()

                    } else {
                        Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()

                    }
                    // Reached both online and offline, so joined games are stored even when the
                    // traders request is skipped.
                    earnJoinGameResponse(response!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed joined-games request still moves the chain on to traders, and
            // joinedGamesList keeps its previous value.
            override fun onFailure(call: Call<JoinedResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        earnTradersCall()

                    } else {
                        Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeEarn).isRefreshing = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Reading errorBody().string() consumes the error body, and Gson wraps that text as a JSON
     * string in the log.
     */
    private fun earnJoinGameResponse(response: Response<JoinedResponse>) {
        if (response.isSuccessful) {
            val joinedResponse = response.body()
            // Of the successful codes only 200 is handled; other 2xx responses change nothing.
            when (response.code()) {

                200 -> {
                    LogUtil.d("RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(response.body()))

                    // An empty result replaces the previous joinedGamesList too, so games the user
                    // has left are no longer marked.
                    if (joinedResponse!!.data != null) {
                        // A null data field keeps the previous list, such as the empty list of the
                        // first load.
                        joinedGamesList = joinedResponse.data
                  }


                }
            }
        } else {
            // Only 400 and 401 are handled, and 400 only logs; other error codes pass silently.
            when (response.code()) {
                400 -> {
                    LogUtil.d("JoinedResponse : " + Gson().toJson(response.errorBody()!!.string()))
                }
                401 -> {
                    LogUtil.d("JoinedResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    // A 401 ends the session and closes the activity.
                    refreshApp()

                }
            }

        }


    }

    private fun earnTradersCall() {
        LogUtil.d("*** earnTradersCall() ***")

        val client = RetrofitClient2(activity!!).getClient()
        val api = client!!.create(EndPoints::class.java)

        api.earnTraders().enqueue(object : Callback<EarnResponse> {
            override fun onResponse(call: Call<EarnResponse>?, response: Response<EarnResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    // As in the joined-games callback, the next request is queued before this
                    // response is parsed, so the stocks request still runs if parsing below
                    // throws.
                    if (NetworkUtils.isConnected(activity!!)) {
                        earnStocksCall()
                    } else {
                        Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                    earnTradersResponse(response!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failure still moves on to stocks when online.
            override fun onFailure(call: Call<EarnResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        earnStocksCall()
                    } else {
                        Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun earnTradersResponse(response: Response<EarnResponse>) {
        if (response.isSuccessful) {
            val earnSubscribersResponse = response.body()
            when (response.code()) {

                200 -> {
                    LogUtil.d("RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(response.body()))

                    // Null data throws here and is caught by the caller's try, which also skips
                    // the dialog below. An empty list leaves the adapter null, which
                    // earnJoinGameCall cleared.
                    if (!earnSubscribersResponse!!.data!!.isEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.tradersRecyclerView).adapter = EarnTradersAdapter(activity!!, earnSubscribersResponse.data!!, joinedGamesList!!)
                    }


                }
            }
        } else {
            when (response.code()) {
                400 -> {
                    LogUtil.d("EarnSubscribersResponse : " + Gson().toJson(response.errorBody()!!.string()))
                }
                401 -> {
                    LogUtil.d("EarnSubscribersResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    refreshApp()

                }
            }

        }
        // Runs after any response status, including a 401 where refreshApp has just finished the
        // activity. Every refresh before the first pause shows the dialog again.
        if (showDialog!!) {
            val manager =( this.context as FragmentActivity).supportFragmentManager

            val fragment = UpgradeFragment.newInstance("Title", "Desc Subscription", "Got It")
            fragment.show(manager, "fragmentDialog")
        }
    }


    /**
     * The last step of the chain; both of its callbacks turn off the spinner.
     */
    private fun earnStocksCall() {
        LogUtil.d("*** earnTradersCall() ***")

        val client = RetrofitClient2(activity!!).getClient()
        val api = client!!.create(EndPoints::class.java)

        api.earnStocks().enqueue(object : Callback<EarnResponse> {
            override fun onResponse(call: Call<EarnResponse>?, response: Response<EarnResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    // Cleared before parsing, so the spinner stops even if earnStocksResponse
                    // throws.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeEarn).isRefreshing = false
                    earnStocksResponse(response!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<EarnResponse>?, t: Throwable?) {
                try {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeEarn).isRefreshing = false
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Handles status codes the same way as earnTradersResponse, but fills the stocks list and
     * shows no dialog.
     */
    private fun earnStocksResponse(response: Response<EarnResponse>) {
        if (response.isSuccessful) {
            val earnSubscribersResponse = response.body()
            when (response.code()) {

                200 -> {
                    LogUtil.d("RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(response.body()))

                    if (!earnSubscribersResponse!!.data!!.isEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.stocksRecyclerView).adapter = EarnStocksAdapter(activity!!, earnSubscribersResponse.data!!, joinedGamesList!!)
                    }


                }
            }
        } else {
            when (response.code()) {
                400 -> {
                    LogUtil.d("EarnSubscribersResponse : " + Gson().toJson(response.errorBody()!!.string()))
                }
                401 -> {
                    LogUtil.d("EarnSubscribersResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    refreshApp()

                }
            }

        }
    }


    /**
     * Called for a 401 from the joined-games, traders or stocks response.
     */
    private fun refreshApp() {
        // A 401 of a request the chain had already started finds the activity finishing.
        if (activity!!.isFinishing) return
        // The session refresh gets the activity before it is finished.
        AppUtils.refreshTheSession(activity!!)
        activity!!.finish()
    }
}

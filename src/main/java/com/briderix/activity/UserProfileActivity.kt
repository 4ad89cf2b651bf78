/*
 * Shows another user's profile screen. It reads the user id from the launching Intent, then runs
 * three Retrofit requests in a fixed order: networks, then level, then profile stocks. Each
 * request starts from the previous one's callback, on success or failure, as long as the device is
 * still connected. The networks response stores the users the current user follows in
 * trakkersList, and profileResponse later checks the profile's id against that list to set the
 * trak/unTrak button; because the profile request starts only after the networks callback has run,
 * the list is ready before that check. The trak button then sends trak or untrak requests and
 * keeps trakOrUnTrak in step with what the server accepted.
 */
package com.briderix.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.util.TypedValue
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.scichart.charting.SizingMode
import com.scichart.extensions.builders.SciChartBuilder
import com.briderix.R
import com.briderix.adapter.LegendAdapter
import com.briderix.adapter.MarketGainAdapter
import com.briderix.adapter.StockAdapter
import com.briderix.model.LevelResponse
import com.briderix.model.PortfolioDonut
import com.briderix.model.ProfileResponse
import com.briderix.model.UserProfile
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.Progress
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import java.util.Collections

import kotlinx.android.synthetic.main.activity_user_profile.*

import retrofit2.Call
import retrofit2.Response

class UserProfileActivity : AppCompatActivity() {

    /**
     * Set in onCreate right after SciChartBuilder.init; initDonutChart dereferences it with !!, so
     * the chart can only be built after onCreate has run.
     */
    var sciChartBuilder: SciChartBuilder? = null
    /**
     * Stays empty until initializeViews reads "keyUserId". It is the argument of the level,
     * profile, trak and untrak requests, so it must be set before any of them is sent.
     */
    var userId = ""
    /**
     * Filled only by networksResponse, and only with a non-empty list. It stays null if the
     * networks request fails, returns an error code or returns an empty list, and profileResponse
     * treats null and empty alike as "trak".
     */
    var trakkersList: List<UserProfile>? = null
    private lateinit var stockAdapter: StockAdapter
    private lateinit var marketGainAdapter: MarketGainAdapter
    private lateinit var legendAdapter: LegendAdapter
    /**
     * True only when the launching Intent carries isNotification=true; it decides where the back
     * action leads.
     */
    private var isNotification: Boolean = false
    /**
     * Legend entries built by initDonutChart, one per donut segment, in the same order as the
     * segments.
     */
    private val legendAdapterData: MutableList<PortfolioDonut> = mutableListOf()
    /**
     * Starts as "trak" and is overwritten by networksResponse, profileResponse and the trak/untrak
     * callbacks.
     */
    var trakOrUnTrak = "trak"

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        // Must run before networksCall, because it sets userId, which the chained requests use.
        initializeViews()
        // init must come before instance(), which returns the builder that initDonutChart later
        // uses.
        SciChartBuilder.init(this)
        sciChartBuilder = SciChartBuilder.instance()
        try {
            if (NetworkUtils.isConnected(this)) {
                networksCall()
            } else {
                // Without a connection no request is sent, so the screen keeps the content its
                // layout defines and none of the server data is shown.
                Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // When the screen was opened from a notification, HomeActivity starts in a fresh task that
        // replaces the existing one, so back leads home instead of out of the app.
        if (isNotification) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        finish()
        super.onBackPressed()
    }

    private fun initializeViews() {
        if (intent.extras != null) {
            userId = intent.getStringExtra("keyUserId")
            // The flag is read only when the key is present; otherwise isNotification stays false.
            if (intent.extras!!.containsKey("isNotification")) {
                isNotification = intent.extras!!.getBoolean("isNotification")
            }
        }
        titleView.text = getString(R.string.title_profile)
        descriptionView.text = getString(R.string.desc_trak_this_person_to_see_their_trades)
        // The on-screen back arrow goes through onBackPressed, so the notification case behaves
        // the same as the system back key.
        backImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        recentTradesRecyclerView.setHasFixedSize(true)
        recentTradesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Nested scrolling is turned off so these lists scroll with the page around them and not
        // on their own; the legend list below keeps it on.
        recentTradesRecyclerView.isNestedScrollingEnabled = false

        marketGainRecyclerView.setHasFixedSize(true)
        marketGainRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        marketGainRecyclerView.isNestedScrollingEnabled = false

        legend_rv.setHasFixedSize(true)
        legend_rv.isNestedScrollingEnabled = true
        legend_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // trakOrUnTrak holds both the label the button should show and the action the next tap
        // performs. It is flipped before the request so the success callback can write the new
        // label, and flipped back if the request fails. After a tap on "trak" the button reads
        // "unTrak", and the next tap untraks.
        trakOrUnTrakButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only "trak" and "unTrak" are ever assigned, so these two branches cover every
                // tap.
                when (trakOrUnTrak) {
                    "trak" -> {
                        trakOrUnTrak = "unTrak"
                        trakUserCall()
                    }
                    "unTrak" -> {
                        trakOrUnTrak = "trak"
                        unTrakUsercall()
                    }
                }
            }
        })
    }

    /**
     * Builds a vertical gradient with three evenly spaced stops. The level color fades to black by
     * the middle, and the lower half is solid black.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun addGradientView(colorCode: String) {
        // Create a new gradient
        val gd = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.parseColor(colorCode), Color.BLACK, Color.BLACK))

        // Set corners radius
        gd.cornerRadius = 0f
        // Replaces the root background. Color.parseColor throws on an unreadable color code, and
        // that exception reaches the try block in the level callback.
        coordinatorLayout.background = gd
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun networksCall() {
        // Content stays hidden until profileResponse makes it visible again; the progress bar
        // stays up until the profile request finishes, whatever its outcome.
        parentLayout.visibility = View.GONE
        LogUtil.d("*** profileLevel() ***")
        progressBar.visibility = View.VISIBLE
        // A new Retrofit client and service are created for every request in this class.
        val apiService = RetrofitClient2(
                this@UserProfileActivity).client!!.create(EndPoints::class.java)
        val call = apiService.networks()
        call.enqueue(object : retrofit2.Callback<com.briderix.model.NetworkResponse> {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onResponse(call: Call<com.briderix.model.NetworkResponse>?,
                                    response: Response<com.briderix.model.NetworkResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    // The level request is queued before this response is parsed. Its callback
                    // cannot run before this one returns, so trakkersList is set before any later
                    // callback reads it.
                    if (NetworkUtils.isConnected(this@UserProfileActivity)) {
                        userLevel()
                    } else {
                        Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                    // Missing body fields make this throw. The catch below absorbs it, and the
                    // level request is already queued by then.
                    networksResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed networks request still continues the chain. trakkersList stays null, so the
            // button ends up reading "trak".
            override fun onFailure(call: Call<com.briderix.model.NetworkResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(this@UserProfileActivity)) {
                        userLevel()
                    } else {
                        Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Only a 200 body is used; 400 and 401 are logged, and any other code is ignored.
     */
    private fun networksResponse(response: Response<com.briderix.model.NetworkResponse>?) {
        if (response!!.isSuccessful) {
            if (response.code() == 200) {
                LogUtil.d(
                        "RAW ==  " + response.raw() + "\nResponse " +
                                "BODY == " + Gson().toJson(response.body()))
                // These !! dereferences throw if the body, its data or the following list is null;
                // the exception goes to the caller's try block.
                val userProfile = response.body()!!.data!!
                val following = userProfile.following!!
                if (following != null) {
                    // A non-empty following list is kept for profileResponse. An empty list sets
                    // the button to "trak" right away and leaves trakkersList null.
                    if (following.isNotEmpty()) {
                        trakkersList = following
                    } else {
                        trakOrUnTrak = "trak"
                        trakOrUnTrakButton.text = trakOrUnTrak
                    }
                }
            }
        } else if (response.code() == 400) {
            LogUtil.d(
                    "LevelResponse : " + Gson().toJson(response.errorBody()!!.string()))
        } else if (response.code() == 401) {
            LogUtil.d(
                    "LevelResponse : " + Gson().toJson(response.errorBody()!!.string()))
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun userLevel() {
        LogUtil.d("*** profileLevel() ***")
        val apiService = RetrofitClient2(
                this@UserProfileActivity).client!!.create(EndPoints::class.java)
        val call = apiService.userLevel(userId)
        call.enqueue(object : retrofit2.Callback<LevelResponse> {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onResponse(call: Call<LevelResponse>?,
                                    response: Response<LevelResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(this@UserProfileActivity)) {
                        // The profile request is queued before the level body is parsed, so a
                        // faulty level response does not stop the profile from loading.
                        profileCall()
                    } else {
                        Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                    levelResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed level request still moves on to the profile request, so the level image and
            // gradient just stay at their layout defaults.
            override fun onFailure(call: Call<LevelResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(this@UserProfileActivity)) {
                        profileCall()
                    } else {
                        Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun levelResponse(response: Response<LevelResponse>?) {
        if (response!!.isSuccessful) {
            val levelResponse = response.body()
            if (response.code() == 200) {
                LogUtil.d(
                        "RAW ==  " + response.raw() + "\nResponse " +
                                "BODY == " + Gson().toJson(response.body()))
                val data = levelResponse!!.data
                // A missing level throws here, and the exception is caught in userLevel's callback
                // before any image or background is set.
                val level = data!!.level!!

                //PROFILE LEVEL
                Glide.with(this)
                        .load(AppUtils.getLevelUrl(level))
                        .apply(RequestOptions().centerCrop())
                        .into(imageView1)

                // The background gradient takes the level's color from AppUtils, so a different
                // level gives a different top color.
                addGradientView(AppUtils.getHomeBGColor(level))

            }
        } else if (response.code() == 400) {
            LogUtil.d(
                    "LevelResponse : " + Gson().toJson(response.errorBody()!!.string()))
        } else if (response.code() == 401) {
            LogUtil.d(
                    "LevelResponse : " + Gson().toJson(response.errorBody()!!.string()))
        }
    }

    /**
     * This is the last request in the chain. Both of its callbacks hide the progress bar, which
     * ends the loading state started in networksCall.
     */
    private fun profileCall() {
        LogUtil.d("*** topTradersCall() ***")
        val apiService = RetrofitClient2(
                this@UserProfileActivity).client!!.create(EndPoints::class.java)
        val call = apiService.profileStocks(userId)
        call.enqueue(object : retrofit2.Callback<ProfileResponse> {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onResponse(call: Call<ProfileResponse>?,
                                    response: Response<ProfileResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    progressBar.visibility = View.GONE
                    profileResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only profileResponse makes parentLayout visible, so after a failure here the content
            // stays hidden.
            override fun onFailure(call: Call<ProfileResponse>?, t: Throwable?) {
                try {
                    progressBar.visibility = View.GONE
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun profileResponse(response: Response<ProfileResponse>?) {
        // The content becomes visible for error responses too; fields that were not filled keep
        // their layout values.
        parentLayout.visibility = View.VISIBLE
        if (response!!.isSuccessful) {
            val profileResponse = response.body()
            if (response.code() == 200) {
                LogUtil.d(
                        "RAW ==  " + response.raw() + "\nResponse " +
                                "BODY == " + Gson().toJson(response.body()))
                val data = profileResponse!!.data
                val profile = data!!.profile
                val trakData = profile!!.trakData
                // Name and color code are required (!!). A missing value throws, and the exception
                // is caught in profileCall's callback.
                val name = trakData!!.name!!
                val colorCode = trakData.colorCode!!
                val pic = trakData.pic
                // The image address is built even when pic is null, but it is loaded only in the
                // branch where pic is non-empty.
                val profileUrl = "https://media.example/images/" + pic
                LogUtil.d("Name : " + AppUtils.getLettersFromName(name))

                //NAME
                nameView.text = trakData.name

                //LETTER FROM NAME
                if (pic.isNullOrEmpty()) {
                    letterFromNameView.text = AppUtils.getLettersFromName(name)

                    //IMAGE VIEW
                    profileImageView.visibility = View.GONE
                    userImageView.visibility = View.VISIBLE
                    userImageView.backgroundTintList = ColorStateList
                            .valueOf(Color.parseColor(colorCode))
                } else {
                    //PROFILE IMAGE
                    profileImageView.visibility = View.VISIBLE
                    userImageView.visibility = View.GONE
                    Glide.with(this@UserProfileActivity)
                            .load(profileUrl)
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(e: GlideException?, model: Any?,
                                                          target: Target<Drawable>?,
                                                          isFirstResource: Boolean): Boolean {
                                    // If the photo fails to load, the same letters and tinted
                                    // circle are shown. profileImageView itself stays visible.
                                    letterFromNameView.text = AppUtils.getLettersFromName(name)

                                    //IMAGE VIEW
                                    userImageView.visibility = View.VISIBLE
                                    userImageView.backgroundTintList = ColorStateList
                                            .valueOf(Color.parseColor(colorCode.toString()))

                                    LogUtil.d("Name : " + AppUtils.getLettersFromName(name))

                                    // Returning false tells Glide the failure was not handled
                                    // here, so Glide still passes it on to the target.
                                    return false
                                }

                                override fun onResourceReady(resource: Drawable?, model: Any?,
                                                             target: Target<Drawable>?,
                                                             dataSource: DataSource?,
                                                             isFirstResource: Boolean):
                                        Boolean {
                                    LogUtil.d("OnResourceReady")

                                    // Returning false lets Glide put the loaded drawable into
                                    // profileImageView as usual.
                                    return false
                                }
                            })
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(profileImageView)
                }


                //TRACKERS
                val traders = trakData.myTraker!!
                // For example, myTraker 12 gives "12 Trakers".
                val traderCount = "$traders Trakers"
                trakkersView.text = traderCount

                //PROFIT
                val currencyName = trakData.currency!!
                val currencySymbol = AppUtils.getCurrencySymbol(this@UserProfileActivity,
                        currencyName)
                val profit = profile.profit!!
                // The symbol comes first and the formatted amount after it, as
                // AppUtils.getFormattedAmount returns it.
                val profitString = currencySymbol +
                        AppUtils.getFormattedAmount(profit)
                priceView.text = profitString

                //PERCENTAGE GAIN
                val percentageGain = profile.percentageGain
                // The two leading spaces stay in the text; for example, 3.5 shows as "  3.5%".
                val percentageGainString = "  $percentageGain%"
                roundedOverallGainView.text = percentageGainString

                //POSITIVE OR NEGATIVE
                if (percentageGain!! > 0) {
                    changeView.text = getString(R.string.symbol_arrow_up)
                    changeView.setBackgroundResource(R.drawable.ic_circle_positive)
                } else if (percentageGain < 0) {
                    changeView.text = getString(R.string.symbol_arrow_down)
                    changeView.setBackgroundResource(R.drawable.ic_circle_negative)
                } else if (percentageGain == 0.0) {
                    changeView.text = getString(R.string.symbol_arrow_neutral)
                    changeView.setBackgroundResource(R.drawable.ic_circle_neutral)
                }


                //RECENT TRADES RECYCLERVIEW
                val topTrades = data.topTrades
                // An empty list shows a message in place of the strip; a missing list throws
                // because of !!.
                if (topTrades!!.isNotEmpty()) {
                    stockAdapter = StockAdapter(this@UserProfileActivity, topTrades)
                    recentTradesRecyclerView.adapter = stockAdapter
                } else {
                    emptyViewTrades.visibility = View.VISIBLE
                    emptyViewTrades.text = getString(R.string
                            .label_stock_listing_not_available)
                }

                //MARKET GAIN RECYCLERVIEW
                val leadInfo = profile.leadInfo
                val userInfo = leadInfo!!.userInfo
                // The market-gain list follows the same rule: an empty list shows emptyView with
                // its message.
                if (userInfo!!.isNotEmpty()) {
                    marketGainAdapter = MarketGainAdapter(this@UserProfileActivity, userInfo)
                    marketGainRecyclerView.adapter = marketGainAdapter
                } else {
                    emptyView.visibility = View.VISIBLE
                    emptyView.text = getString(R.string.empty_market_gain_list)
                }

                //DONUTCHART
                val donutData = trakData.donutData
                // The chart surface and its empty placeholder are shown one at a time; only a
                // non-empty list builds the chart.
                if (donutData!!.isNotEmpty()) {
                    chartEmptyView.visibility = View.GONE
                    sciPieChartSurface.visibility = View.VISIBLE
                    initDonutChart(donutData)
                } else {
                    chartEmptyView.visibility = View.VISIBLE
                    sciPieChartSurface.visibility = View.GONE
                }

                // Button shows "unTrak" when this user is already among the trakked users
                val profileId = trakData.id
                // The button reads "unTrak" only if this profile's id is among the ids in
                // trakkersList. For example, with followed ids [4, 9] and profile id 9, the button
                // reads "unTrak"; with profile id 7 it reads "trak".
                if (trakkersList != null) {
                    if (trakkersList!!.isNotEmpty()) {
                        val trakerIds = mutableListOf<Int>()
                        for (trakker in trakkersList!!) {
                            // Each followed user must have an id; a null id throws here, and the
                            // exception is caught in profileCall's callback.
                            trakerIds.add(trakker.id!!)
                        }
                        trakOrUnTrak = if (trakerIds.contains(profileId)) {
                            "unTrak"
                        } else {
                            "trak"
                        }
                        trakOrUnTrakButton.text = trakOrUnTrak
                    } else {
                        trakOrUnTrak = "trak"
                        trakOrUnTrakButton.text = trakOrUnTrak
                    }
                } else {
                    trakOrUnTrak = "trak"
                    trakOrUnTrakButton.text = trakOrUnTrak
                }
            }
        } else if (response.code() == 400) {
            LogUtil.d(
                    "TopTradersResponse : " + Gson().toJson(response.errorBody()!!.string()))
        } else if (response.code() == 401) {
            LogUtil.d(
                    "TopTradersResponse : " + Gson().toJson(response.errorBody()!!.string()))

        }
    }

    /**
     * The button label changes only on a successful response. trakOrUnTrak was already flipped by
     * the click handler, and is flipped back when the request fails.
     */
    private fun trakUserCall() {
        LogUtil.d("*** trakUserCall() ***")
        // The shared progress dialog blocks further taps until one of the two callbacks hides it.
        val progress = Progress.getInstance()
        progress.showProgress(this@UserProfileActivity)
        val apiService = RetrofitClient2(
                this@UserProfileActivity).client!!.create(EndPoints::class.java)
        val call = apiService.trakUser(userId)
        call.enqueue(object : retrofit2.Callback<Void> {
            override fun onResponse(call: Call<Void>?,
                                    response: Response<Void>?) {
                LogUtil.d("onResponse ()")
                progress.hideProgress()
                if (response!!.isSuccessful) {
                    // trakOrUnTrak was flipped before the request was sent, so this writes the new
                    // label, "unTrak".
                    trakOrUnTrakButton.text = trakOrUnTrak
                    Snackbar.make(coordinatorLayout, "Trak is Successful, Player Trakked",
                            Snackbar.LENGTH_LONG).show()


                } else {
                    // Restores the state the click handler changed. The label was never changed,
                    // so the button and the state agree again.
                    trakOrUnTrak = "trak"
                    Snackbar.make(coordinatorLayout,
                            "Request can't be processed. Please try again",
                            Snackbar.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<Void>?, t: Throwable?) {
                progress.hideProgress()
                // A network failure restores the state without a message, and the button keeps its
                // old label.
                trakOrUnTrak = "trak"
                LogUtil.d("onFailure() " + t!!.localizedMessage)
            }
        })
    }

    /**
     * Mirrors trakUserCall for untrakking. It writes "trak" on success and restores "unTrak" on
     * error or failure.
     */
    private fun unTrakUsercall() {
        LogUtil.d("*** unTrakUsercall() ***")
        val progress = Progress.getInstance()
        progress.showProgress(this@UserProfileActivity)
        val apiService = RetrofitClient2(
                this@UserProfileActivity).client!!.create(EndPoints::class.java)
        val call = apiService.unTrakUser(userId)
        call.enqueue(object : retrofit2.Callback<Void> {
            override fun onResponse(call: Call<Void>?,
                                    response: Response<Void>?) {
                LogUtil.d("onResponse ()")
                progress.hideProgress()
                if (response!!.isSuccessful) {
                    // The click handler already set "trak", so a successful untrak shows that
                    // label.
                    trakOrUnTrakButton.text = trakOrUnTrak
                    Snackbar.make(coordinatorLayout, "Untrak is Successful, Player Untrakked",
                            Snackbar.LENGTH_LONG).show()
                } else {
                    // Puts back "unTrak", so the next tap tries to untrak again, which matches the
                    // unchanged label.
                    trakOrUnTrak = "unTrak"
                    Snackbar.make(coordinatorLayout,
                            "Request can't be processed. Please try again",
                            Snackbar.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<Void>?, t: Throwable?) {
                progress.hideProgress()
                trakOrUnTrak = "unTrak"
                LogUtil.d("onFailure() " + t!!.localizedMessage)
            }
        })
    }

    /**
     * Creating donutchart to display portfolio status
     */
    private fun initDonutChart(donutDataList: List<PortfolioDonut>?) {
        // donut ring thickness in pixels
        val ringThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f,
                this@UserProfileActivity.resources.displayMetrics)
        sciPieChartSurface.holeRadius = 80f
        sciPieChartSurface.isSelected = false


        // Absolute sizing makes the ring's height the pixel value computed above.
        val donutSeries = sciChartBuilder!!.newDonutSeries()
                .withHeightSizingModeP(SizingMode.Absolute)
                .withHeight(ringThickness)
                .build()

        for (i in donutDataList!!.indices) {
            // Html.fromHtml turns markup or entities in the server's segment name into plain text;
            // the title and legend use the same decoding.
            val name = Html.fromHtml(donutDataList[i].name)
            val nameForColor = name.toString().trim().replace("[0-9]".toRegex(), "")
                    .replace("\\.".toRegex(), "").replace("%".toRegex(), "")

            // Both gradient stops use the same color, so each segment is drawn in one flat color.
            // A color string Color.parseColor cannot read throws, and the exception reaches
            // profileCall's callback.
            val colorDonut = sciChartBuilder!!.newPieSegment()
                    .withValue(donutDataList[i].y)
                    .withTitle(Html.fromHtml(donutDataList[i].name).toString())
                    .withRadialGradientColors(Color.parseColor(donutDataList[i].color),
                            Color.parseColor(donutDataList[i].color))
                    .build()

            // Each legend entry copies the decoded name, color and value of its segment, so legend
            // rows match the chart slices one for one.
            val legendItem = PortfolioDonut()
            legendItem.name = Html.fromHtml(donutDataList[i].name).toString()
            legendItem.color = donutDataList[i].color
            legendItem.y = donutDataList[i].y
            legendAdapterData.add(legendItem)
            legendAdapter = LegendAdapter(this@UserProfileActivity,
                    legendAdapterData)
            legend_rv.adapter = legendAdapter
            // Inserting at index i keeps the segments in the same order as donutDataList and the
            // legend entries.
            donutSeries.segmentsCollection.add(i, colorDonut)

            donutSeries.setIsSelected(false)
            donutSeries.setDrawLabels(false)
            donutSeries.isAttached

        }

        // The series is added to the chart surface only after all its segments are in place.
        Collections
                .addAll(sciPieChartSurface.renderableSeries,
                        donutSeries)
    }
}

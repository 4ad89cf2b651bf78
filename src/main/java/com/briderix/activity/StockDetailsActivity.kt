/*
 * Shows one stock's detail screen from the exchange and stock codes passed in the launching
 * intent. It runs three requests in a chain: the watch list, then settings, then market data. Each
 * request is started from the previous one's callback, so pinned stocks and exchange-rate settings
 * are normally in place before the market response fills the header and sets the price, quantity,
 * currency and limit fields. The trade button forwards those fields to TradeNowActivity, and they
 * also decide the pin button's label. Three tabs swap fragments in one container, and a 401 from
 * any data response refreshes the session and closes the screen.
 */
package com.briderix.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.briderix.R
import com.briderix.fragment.NetworkNotificationsFragment
import com.briderix.fragment.StockGeneralFragment
import com.briderix.fragment.StockNewsFragment
import com.briderix.model.MarketResponse
import com.briderix.model.WatchListResponse
import com.briderix.model.WatchListStocks
import com.briderix.model.settings.SettingResponse
import com.briderix.model.settings.Settings
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansButton
import com.briderix.ui.OpenSansTextView
import com.briderix.ui.Progress
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import com.briderix.utils.StoreUtils

import io.fabric.sdk.android.Fabric

import java.io.Serializable

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StockDetailsActivity : AppCompatActivity(), Serializable
{
    // Read once in onCreate, with "none" as the stored default; here it is used only as a
    // crash-report key when the market response cannot be handled.
    private  var userId :String =""
    // "pin" means the stock is not pinned and the button offers to pin it; "unPin" is the reverse.
    // It stays "" until the watch list or market response sets it, and while it is "" the button's
    // click matches no branch and does nothing.
    var mPinOrUnpin : String = ""
    var companyName : String = ""
    var companySymbol : String = ""
    // Owned long and short quantities from the market response, forwarded to the trade screen;
    // both stay 0.0 if that response never arrives.
    var long : Double = 0.0
    var short : Double = 0.0
    // Price in the stock's own currency; the price view shows it multiplied by
    // currencyExchangeRate.
    var stockPrice : Double = 0.0
    // Numeric form of exchangeRate, parsed in marketsResponse; it keeps its initial value until
    // then.
    var currencyExchangeRate : Double = 0.00
    // Kept as a string because it is forwarded as-is under "keyExchangeRate"; getExchangeRate
    // replaces it.
    var exchangeRate = "1"
    var tradeVolumeLimit : Int = 0
    // Set from the intent extras; together with exchange it keys the market, pin and unpin
    // requests and the fragment arguments.
    var stock = ""
    var exchange = ""
    // Holds a sector code that addGradientView converts with toInt(), so a non-numeric value
    // throws there.
    var sector = ""
    // Currency codes used as keys into the settings' currencyExchanges table; userCurrency comes
    // from StoreUtils, stockCurrency from the market data.
    var stockCurrency=""
    var userCurrency=""
    // Name of the fragment last chosen by tab, so onStart can rebuild the same fragment when the
    // screen returns to the foreground.
    var currentFrag : String = "general"
    // True only when the launching intent carries "isNotification" set to true; it changes where
    // Back leads.
    private var isNotification : Boolean = false
    private var currencySymbol = ""
    // Pinned stocks from the watch list; null until a successful response lists at least one
    // stock.
    private var pinsList: List<WatchListStocks>? = null
    // Filled by settingsResponse and read by getExchangeRate; null when the settings request fails
    // or returns no data.
    var settingsData : Settings? = null

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_details)
        Fabric.with(this, Crashlytics())
        // The stored value is cast to String, so a non-string value under "userID" throws here.
        userId = StoreUtils.get(this,"userID","none") as String

        // The content stays hidden behind the progress bar until the market request answers,
        // either way. If the chain stops early because there is no network, the screen stays on
        // the progress bar.
        findViewById<RelativeLayout>(R.id.parentLayout).visibility=GONE
        findViewById<ProgressBar>(R.id.stock_activities_progress_bar).visibility=VISIBLE

        if (intent.extras != null)
        {
            // Only read when extras exist; otherwise exchange and stock stay "" and the title
            // reads ":".
            exchange = intent.getStringExtra("keyExchange")
            stock = intent.getStringExtra("keyStock")
            if (intent.getExtras().containsKey("isNotification"))
            {
                isNotification = intent.getExtras().getBoolean("isNotification")
            }
        }
        // Title like "ABC:xyz" for exchange "abc" and stock "xyz"; only the exchange is
        // upper-cased.
        findViewById<OpenSansBoldTextView>(R.id.titleView).text="${exchange.toUpperCase()}:$stock"
        findViewById<OpenSansTextView>(R.id.descriptionView).text=getString(R.string.description_stock_details)
        // Tabs and click listeners are set up before any request, so they already exist when the
        // callbacks update the button labels.
        initializeViews()
        try
        {
            // Starts the watch list, settings and market chain; each later link also rechecks
            // connectivity before it is enqueued.
            if(NetworkUtils.isConnected(this))
            myWatchListCall()
            else
                Snackbar.make(findViewById(R.id.coordinatorLayout),getString(R.string.error_no_network),Snackbar.LENGTH_LONG).show()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }


    // Runs after onCreate and again each time the screen becomes visible, for example when
    // returning from the trade screen. Each run puts a new fragment for currentFrag into the
    // container.
    override fun onStart()
    {
        super.onStart()

        if(currentFrag.equals("general"))
            startStockGeneralFragment("general")
        else if(currentFrag.equals("news"))
            startStockGeneralFragment("news")
        else if(currentFrag.equals("activities"))
            startStockGeneralFragment("activities")
        else
            LogUtil.v("No match found")
    }

    override fun onBackPressed()
    {
        // From a notification, the existing task is cleared and HomeActivity starts in a new one,
        // so Back lands on home. In both cases this screen then finishes.
        if (isNotification)
        {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        finish()
        super.onBackPressed()
    }

    /****************************************** INITIALIZE VIEWS ************************************/

    private fun initializeViews()
    {
        LogUtil.d("@@@@@@ initializeViews()")

        // Tabs are added in the order general, news, activities, which must match positions 0, 1
        // and 2 in onTabSelected below.
        findViewById<TabLayout>(R.id.stock_activities_tab_layout).addTab(findViewById<TabLayout>(R.id.stock_activities_tab_layout).newTab().setText(getString(R.string.stock_general_screen)))
        findViewById<TabLayout>(R.id.stock_activities_tab_layout).addTab(findViewById<TabLayout>(R.id.stock_activities_tab_layout).newTab().setText(getString(R.string.stock_news_screen)))
        findViewById<TabLayout>(R.id.stock_activities_tab_layout).addTab(findViewById<TabLayout>(R.id.stock_activities_tab_layout).newTab().setText(getString(R.string.stock_activities_screen)))
        findViewById<TabLayout>(R.id.stock_activities_tab_layout).setSmoothScrollingEnabled(true)


        // Added after the tabs exist, so selecting the first tab during setup does not fire it;
        // onStart supplies the first fragment instead.
        findViewById<TabLayout>(R.id.stock_activities_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener
        {
            override fun onTabReselected(tab: TabLayout.Tab?)
            {}

            override fun onTabUnselected(tab: TabLayout.Tab?)
            {}

            // Reselecting the current tab does nothing. Each selection replaces the fragment and
            // then records its name for onStart.
            override fun onTabSelected(tab: TabLayout.Tab?)
            {
                when (tab!!.position)
                {
                    0 ->
                    {
                        startStockGeneralFragment("general")
                        currentFrag = "general"
                    }
                    1 ->
                    {
                        startStockGeneralFragment("news")
                        currentFrag = "news"
                    }
                    2 ->
                    {
                        startStockGeneralFragment("activities")
                        currentFrag = "activities"
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.backImageView).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {
                // Shares the hardware Back behaviour, including the jump home when opened from a
                // notification.
                onBackPressed()
            }
        })

        findViewById<OpenSansButton>(R.id.pinOrUnpinButton).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {
                // Only the two known states act; before any response has set mPinOrUnpin, a click
                // falls through.
                when (mPinOrUnpin)
                {
                    "pin" ->
                    {
                        // The state and label flip before the request. They change back when no
                        // request goes out or it fails.
                        mPinOrUnpin = "unPin"
                        findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_unpin)
                        if(NetworkUtils.isConnected(this@StockDetailsActivity))
                        stockPinCall()
                        else
                        {
                            // Restores the label and state the click had just flipped, since no
                            // request is sent.
                            mPinOrUnpin = "pin"
                            findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_pin)
                            Snackbar.make(findViewById(R.id.coordinatorLayout),getString(R.string.error_no_network),Snackbar.LENGTH_LONG).show()
                        }
                    }
                    "unPin" ->
                    {
                        mPinOrUnpin = "pin"
                        findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_pin)
                        if(NetworkUtils.isConnected(this@StockDetailsActivity))
                        stockUnPinCall()
                        else
                        {
                            mPinOrUnpin = "unPin"
                            findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_unpin)
                            Snackbar.make(findViewById(R.id.coordinatorLayout),getString(R.string.error_no_network),Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })

        // Sends the values the market response left in the fields; before that response they are
        // the defaults (0.0, 0, "" and "1").
        findViewById<OpenSansButton>(R.id.tradeNowButton).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {
                val intent = Intent(this@StockDetailsActivity, TradeNowActivity::class.java)
                // The company name travels under the key "keyPinUnpin".
                intent.putExtra("keyPinUnpin", companyName)
                intent.putExtra("keyStock", stock)
                intent.putExtra("keySector", sector)
                intent.putExtra("keyExchange", exchange)
                intent.putExtra("keyLong", long)
                intent.putExtra("keyShort", short)
                intent.putExtra("keyStockPrice", stockPrice)
                intent.putExtra("keyTradeLimit",tradeVolumeLimit)
                intent.putExtra("keyCurrency", stockCurrency)
                intent.putExtra("keyExchangeRate", exchangeRate)
                intent.putExtra("activityName","stockdetails")
                startActivity(intent)
            }
        })
    }

    /****************************************** ADD GRADIENT VIEW FOR COORDINATOR LAYOUT *************/

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun addGradientView(sector: String)
    {
        // The three colours are spaced evenly from top to bottom, so the drawable fades from the
        // sector colour to black by its midpoint and stays black below. The sector code goes
        // through toInt() and the colour through parseColor, and either can throw.
        val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.parseColor(AppUtils.getSectorColor(sector.toInt())), Color.BLACK, Color.BLACK))
        gd.cornerRadius = 0f
        findViewById<ConstraintLayout>(R.id.coordinatorLayout)!!.background = gd
    }

    /****************************************** WATCH LIST, SETTINGS and MARKET CALLS and RESPONSES *******************/

    private fun myWatchListCall()
    {
        LogUtil.d("@@@@@ myWatchListCall()")
        LogUtil.d("*** myWatchListCall() ***")

        // A new client is built for each request. The callbacks run on the main thread, so they
        // can touch views directly.
        RetrofitClient2(this).client!!.create(EndPoints::class.java).myWatchList().enqueue(object : Callback<WatchListResponse>
        {
            override fun onResponse(call: Call<WatchListResponse>?, response: Response<WatchListResponse>?)
            {
                LogUtil.d("onResponse ()")
                try
                {
                    // The settings request starts whether or not the watch list succeeded, so a
                    // failed watch list only leaves pinsList null.
                    if(NetworkUtils.isConnected(this@StockDetailsActivity))
                        settingsCall()
                    else
                    {
                        Snackbar.make(findViewById<ConstraintLayout>(R.id.coordinatorLayout),getString(R.string.error_no_network),Snackbar.LENGTH_LONG).show()
                    }
                    // Parsing happens after settings is enqueued. The settings callback still
                    // cannot run until this main-thread callback returns, so pinsList is set
                    // first.
                    myWatchListResponse(response!!)

                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<WatchListResponse>?, t: Throwable?)
            {
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
                try
                {
                    // On failure the chain goes on to settings the same way; pinsList stays null,
                    // so marketsResponse will offer "pin".
                    if(NetworkUtils.isConnected(this@StockDetailsActivity))
                        settingsCall()
                    else
                    {
                        Snackbar.make(findViewById<ConstraintLayout>(R.id.coordinatorLayout),getString(R.string.error_no_network),Snackbar.LENGTH_LONG).show()
                    }

                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                }

            }
        })
    }
    // Only code 200 among successful responses is acted on. Any null in data or stocks throws a
    // NullPointerException, which the caller's catch prints.
    private fun myWatchListResponse(response: Response<WatchListResponse>)
    {
        if (response!!.isSuccessful)
        {
            response.let()
            {
                val watchListResponse: WatchListResponse? = response.body()
                when (response.code())
                {
                    200 ->
                    {
                        LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")
                        watchListResponse!!.data!!.stocks!!.let()
                        {
                            // A non-empty list is kept for marketsResponse to match against the
                            // stock's symbol; an empty one sets the "pin" label at once.
                            if(it.isNotEmpty())
                            {
                                pinsList = it
                            }
                            else
                            {
                                mPinOrUnpin = "pin"
                                findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_pin)
                            }
                        }
                    }
                }
            }
        }
        else if (response!!.code() == 400)
        {
            LogUtil.d("WatchListResponse : " + Gson().toJson(response.errorBody()!!.string()))
        }
        else if (response!!.code() == 401)
        {
            LogUtil.d("WatchListResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }


    private fun settingsCall()
    {

        LogUtil.d("*** settingsCall() ***")

        RetrofitClient2(this).client!!.create(EndPoints::class.java).settings().enqueue(object : Callback<SettingResponse>
        {
            override fun onResponse(call: Call<SettingResponse>?, response: Response<SettingResponse>?)
            {
                LogUtil.d("onResponse ()")
                try
                {
                    if(NetworkUtils.isConnected(this@StockDetailsActivity))
                        // The market request is enqueued before settingsResponse parses this
                        // response, but the main-thread callback order means settingsData is set
                        // before the market callback can read it.
                        marketsCall()
                    else
                    {
                        Snackbar.make(findViewById<ConstraintLayout>(R.id.coordinatorLayout),getString(R.string.error_no_network),Snackbar.LENGTH_LONG).show()
                    }
                    Log.d("settingsresponse","called after this")
                    settingsResponse(response!!)

                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<SettingResponse>?, t: Throwable?)
            {
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
                Log.d("settingsfailure","***************")

                try
                {
                    if(NetworkUtils.isConnected(this@StockDetailsActivity))
                        // The market request runs even when settings fail, and getExchangeRate
                        // then falls back to "1".
                        marketsCall()
                    else
                    {
                        Snackbar.make(findViewById<ConstraintLayout>(R.id.coordinatorLayout),getString(R.string.error_no_network),Snackbar.LENGTH_LONG).show()
                    }

                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                }

            }
        })
    }

    // Stores the menu banner image and link from the settings for use elsewhere under
    // "keyBannerImage" and "keyBannerLink".
    private fun settingsResponse(response: Response<SettingResponse>)
    {
        if (response!!.isSuccessful)
        {
            response.let()
            {
                val settingsResponse: SettingResponse? = response.body()
                when (response.code())
                {
                    200 ->
                    {
                        LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")
                        settingsResponse!!.data!!.let()
                        {
                            // Assigned before the banner fields are read, so a null anywhere in
                            // the banner chain throws after settingsData is already usable for
                            // exchange rates.
                            settingsData=settingsResponse.data
                            StoreUtils.set(this@StockDetailsActivity,"keyBannerImage",
                                    settingsData?.bannerSettings!!.android!!.menuBanner!!.image!!)
                            StoreUtils.set(this@StockDetailsActivity,"keyBannerLink",
                                    settingsData?.bannerSettings!!.android!!.menuBanner!!.url!!)

                        }
                    }

                }
            }
        }
        else if (response!!.code() == 400)
        {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
        }
        else if (response!!.code() == 401)
        {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }

        Log.d("settingsdataorig",settingsData.toString())

    }

    private fun marketsCall()
    {
        LogUtil.d("*** marketsCall() ***")

        // Market data for this exchange and stock. Its callback ends the loading state and fills
        // the header.
        RetrofitClient2(this).client!!.create(EndPoints::class.java).markets(exchange,stock).enqueue(object : Callback<MarketResponse>
        {
            // Last HTTP status seen, reported with crash data; it stays 0 when the response object
            // itself was null.
            private var status : Int? = 0
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onResponse(call: Call<MarketResponse>?, response: Response<MarketResponse>?)
            {
                // Shown on every outcome, so the screen never stays stuck on the progress bar once
                // this request answers.
                findViewById<RelativeLayout>(R.id.parentLayout).visibility=VISIBLE
                findViewById<ProgressBar>(R.id.stock_activities_progress_bar).visibility=GONE
                try
                {
                    // Captured before anything that can throw, so the crash report below carries
                    // the real code.
                    status=response!!.code()
                    Log.d("onResponse() market",response.toString())
                    // body()!! throws when the body is null, which Retrofit gives for non-2xx
                    // responses, and that path ends in the catch below.
                    Log.d("MSTATUS",response!!.body()!!.status.toString())
                    Log.d("MMARKET",response!!.body()!!.data.toString())
                    Log.d("stockpriceamarket",stockPrice.toString())
                    marketsResponse(response!!)
                }
                catch (e: Exception)
                {
                    // Any exception from parsing or filling the views is reported with the status,
                    // user, exchange and stock. The screen then closes with a toast.
                    Crashlytics.setString("status",status.toString())
                    Crashlytics.setString("userId",userId)
                    Crashlytics.setString("exchange",exchange)
                    Crashlytics.setString("stock",stock)
                    Crashlytics.logException(e)
                    Toast.makeText(this@StockDetailsActivity,"Stock details unavailable",Toast.LENGTH_LONG).show()
                    finish()

                }
            }

            // On network failure the content is shown with the field defaults. mPinOrUnpin keeps
            // whatever the watch list response set.
            override fun onFailure(call: Call<MarketResponse>?, t: Throwable?)
            {
                findViewById<RelativeLayout>(R.id.parentLayout).visibility=VISIBLE
                findViewById<ProgressBar>(R.id.stock_activities_progress_bar).visibility=GONE
                LogUtil.d("onFailure() market${t!!.localizedMessage}")
            }
        })
    }
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun marketsResponse(response: Response<MarketResponse>)
    {
        if (response!!.isSuccessful)
        {
            response.let()
            {
                val marketResponse: MarketResponse? = response.body()
                Log.d("MRESPONSE",marketResponse.toString())
                LogUtil.d("marketsResponse : ${response.code()} : ${response.message()}")
                when (response.code())
                {
                    200 ->
                    {
                        LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")
                        marketResponse!!.data!!.let()
                        {

                            // The user's currency is read from StoreUtils, with "TI" when none is
                            // stored.
                            userCurrency = StoreUtils.get(this, "currency", "TI") as String
                            currencySymbol = AppUtils.getCurrencySymbol(this, userCurrency)

                            if (marketResponse.data != null) {
                                Log.d("market data", "recvd")
                                // These fields feed the trade screen's extras; a null in any of
                                // them throws and closes the screen through marketsCall's catch.
                                sector = marketResponse.data!!.sector!!
                                companyName = marketResponse.data!!.company!!
                                companySymbol = marketResponse.data!!.symbol!!
                                long = marketResponse.data!!.ownedQty!!._long
                                short = marketResponse.data!!.ownedQty!!._short
                                tradeVolumeLimit= marketResponse.data!!.tradeVolumeLimit!!

                                addGradientView(marketResponse.data!!.sector!!)
                                stockCurrency = marketResponse.data!!.stock!!.currency!!

                                LogUtil.d("userCurrency $userCurrency\n stockCurrency $stockCurrency")

                                // settingsData is filled only by settingsResponse, earlier in
                                // the chain. Without it getExchangeRate gives "1".
                                exchangeRate=getExchangeRate(settingsData)
                                // Throws NumberFormatException for a non-numeric rate, which also
                                // ends in marketsCall's catch.
                                currencyExchangeRate = java.lang.Double.parseDouble(exchangeRate)
                                LogUtil.d("currencySymbol $currencySymbol\n currencyExchangeRate : $currencyExchangeRate\n exchangeRate : $exchangeRate")

                                val logoUrl: String = AppUtils.getStockImageUrl(marketResponse.data!!.stock!!.exchange!!, marketResponse.data!!.stock!!.symbol!!)
                                val bgUrl: String = AppUtils.getSectorImageUrl(marketResponse.data!!.sector!!)

                                AppUtils.loadStockORSectorImages(this, logoUrl, bgUrl, findViewById(R.id.logoView))
                                
                                findViewById<OpenSansTextView>(R.id.companyNameView).text = marketResponse.data!!.company

                                stockPrice = marketResponse.data!!.stock!!.price!!
                                // Converted into the user's currency. For example, a price of 10.0
                                // at rate "0.9" shows 9.0 with the user's currency symbol.
                                val priceValue = stockPrice * currencyExchangeRate

                                findViewById<OpenSansBoldTextView>(R.id.priceView).text = AppUtils.getSymbolAndPrice(this, userCurrency, priceValue)
                                Log.d("priceview text",findViewById<OpenSansBoldTextView>(R.id.priceView).text.toString())

                                LogUtil.d("stockPrice $stockPrice\npriceValue : $priceValue")

                                findViewById<OpenSansBoldTextView>(R.id.changeView).text = AppUtils.getChangeIconAndValue(this, marketResponse.data!!.stock!!.changePercentage!!)
                                findViewById<OpenSansBoldTextView>(R.id.changeView).setTextColor(AppUtils.getChangeColor(marketResponse.data!!.stock!!.changePercentage!!))

                                LogUtil.d("***Currency Symbol Added")

                                var finalLongValue = "L: ${(AppUtils.getFormattedAmount(marketResponse.data!!.ownedQty!!._long))}"
                                findViewById<OpenSansBoldTextView>(R.id.longValueView).text = finalLongValue
                                var finalShortValue = "S: ${(AppUtils.getFormattedAmount(marketResponse.data!!.ownedQty!!._short))}"

                                // Exchange "CRY" is compared case-insensitively and hides the
                                // short quantity; other exchanges show "S:" with the formatted
                                // amount.
                                if (marketResponse.data!!.exchange.equals("CRY", true))
                                    findViewById<OpenSansBoldTextView>(R.id.shortValueView).visibility = GONE
                                else
                                {
                                    findViewById<OpenSansBoldTextView>(R.id.shortValueView).visibility = VISIBLE
                                    findViewById<OpenSansBoldTextView>(R.id.shortValueView).text = finalShortValue
                                }

                                // Sets the pin label from the watch list. For example, pinned stk
                                // values "A" and "B" with symbol "B" give "unPin"; with symbol "C"
                                // they give "pin". A null stk throws.
                                if(pinsList!=null && pinsList!!.isNotEmpty())
                                {
                                    val pinned : MutableList<String> = ArrayList()
                                    for(pinnedStock in pinsList!!)
                                        pinned.add(pinnedStock.stk!!)

                                    if(pinned.contains(companySymbol))
                                    {
                                        mPinOrUnpin = "unPin"
                                        findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_unpin)
                                    }
                                    else
                                    {
                                        mPinOrUnpin = "pin"
                                        findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_pin)

                                    }


                                }
                                else
                                {
                                    // With no pins at all, or a failed watch list, the stock is
                                    // treated as unpinned.
                                    mPinOrUnpin = "pin"
                                    findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_pin)
                                }

                            }
                            else
                                Log.d("Data not recvd","Data not recvd")
                        }
                    }
                    else -> {}
                }
            }
        }
        else if (response!!.code() == 400)
        {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
        }
        else if (response!!.code() == 401)
        {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    /****************************************** START FRAGMENTS *************************************/

    private fun startStockGeneralFragment(fragName : String)
    {
        // Every fragment gets the same "exchange" and "stock" arguments.
        val args = Bundle()
        args.putString("exchange", exchange)
        args.putString("stock", stock)

        // Any name other than "general" or "news" selects NetworkNotificationsFragment, which is
        // how "activities" is shown.
        val fragment = if (fragName.equals("general")) StockGeneralFragment() else
                            if(fragName.equals("news")) StockNewsFragment() else
                                NetworkNotificationsFragment()

        fragment.setArguments(args)
        val transaction = supportFragmentManager.beginTransaction()
        // replace drops the previous fragment, so switching tabs or returning to the screen always
        // builds a new instance.
        transaction.replace(R.id.stocks_fragment_container, fragment)
        transaction.commit()
    }

    /****************************************** START PIN CALL and RESPONSE *************************/

    private fun stockPinCall()
    {
        LogUtil.d("*** stockPinCall() ***")

        // The progress dialog is hidden in both callbacks, so it never outlives the request.
        Progress.getInstance().showProgress(this)

        RetrofitClient2(this).client!!.create(EndPoints::class.java).stockPin(exchange,stock).enqueue(object : Callback<Void>
        {
            override fun onResponse(call: Call<Void>?, response: Response<Void>?)
            {
                LogUtil.d("onResponse ()")
                Progress.getInstance().hideProgress()
                // On success the button keeps the "unPin" state set by the click; any non-2xx code
                // reverts it to "pin".
                if(response!!.isSuccessful)
                {
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.coordinatorLayout),"Pin is Successful, Stock Pinned",Snackbar.LENGTH_LONG).show()
                }
                else
                {
                    mPinOrUnpin = "pin"
                    findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_pin)
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.coordinatorLayout),"Error",Snackbar.LENGTH_LONG).show()
                }

            }

            override fun onFailure(call: Call<Void>?, t: Throwable?)
            {
                Progress.getInstance().hideProgress()
                // A network failure reverts the state and label without showing a message.
                mPinOrUnpin = "pin"
                findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_pin)
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
            }
        })
    }

    /****************************************** START UNPIN CALL and RESPONSE *************************/

    private fun stockUnPinCall()
    {
        LogUtil.d("*** stockUnPinCall() ***")

        // Mirrors stockPinCall with the states swapped: the click has already set "pin", and
        // failure restores "unPin".
        Progress.getInstance().showProgress(this)


        RetrofitClient2(this).client!!.create(EndPoints::class.java).stockUnPin(exchange,stock).enqueue(object : Callback<Void>
        {
            override fun onResponse(call: Call<Void>?, response: Response<Void>?)
            {
                LogUtil.d("onResponse ()")
                Progress.getInstance().hideProgress()
                if(response!!.isSuccessful)
                {
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.coordinatorLayout),"Unpin is Successful, Stock Unpinned",Snackbar.LENGTH_LONG).show()
                }
                else
                {
                    mPinOrUnpin = "unPin"
                    findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_unpin)
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.coordinatorLayout),"Error",Snackbar.LENGTH_LONG).show()
                }

            }

            override fun onFailure(call: Call<Void>?, t: Throwable?)
            {
                Progress.getInstance().hideProgress()
                mPinOrUnpin = "unPin"
                findViewById<OpenSansButton>(R.id.pinOrUnpinButton).text = getString(R.string.label_unpin)
                LogUtil.d("onFailure() ${t!!.localizedMessage}")

            }
        })
    }


    /****************************************** REFRESH THE APP *************************************/

    private fun refreshApp()
    {
        // Called for a 401 from any of the three data responses. This screen finishes after asking
        // AppUtils to refresh the session.
        AppUtils.refreshTheSession(this)
        finish()
    }

    // Rate from the stock's currency to the user's currency, "1" when none applies or no
    // settings arrived.
    private fun getExchangeRate(data: Settings?):String
    {
        // Stays "1" when settings or their currencyExchanges are missing, when both currencies
        // match, or when no rate is listed for the pair.
        var exchangeRateString ="1"
        if(data?.currencyExchanges!=null)
        {
            // Settings are turned into JSON so the table can be looked up by currency codes as
            // keys. The expected shape nests the user's currency under the stock's currency.
            val json = Gson().toJson(data.currencyExchanges!!)
            val jsonObject = JSONObject(json)

            LogUtil.d("jsonObject  :  $jsonObject")

            if(userCurrency!=stockCurrency)
            {
                LogUtil.d("userCurrency != stockCurrency")

                if (jsonObject.has(stockCurrency))
                {
                    LogUtil.d("jsonObject.has(stockCurrency)")
                    // Throws JSONException if the entry for the stock currency is not an object,
                    // and that ends in marketsCall's catch.
                    val stockObject = jsonObject.getJSONObject(stockCurrency)
                    // For example, {"USD":{"EUR":"0.9"}} with stock currency "USD" and user
                    // currency "EUR" gives "0.9". getString also turns a numeric rate into text.
                    if(stockObject.has(userCurrency))
                    {
                        exchangeRateString = stockObject.getString(userCurrency)
                        LogUtil.d("stockObject.has(userCurrency) $exchangeRateString")

                    }
                    println(exchangeRateString)
                }

            }
            else
            {
                LogUtil.d("userCurrency != stockCurrency FAiled")
                exchangeRateString ="1"

            }
        }
        return exchangeRateString
    }
}

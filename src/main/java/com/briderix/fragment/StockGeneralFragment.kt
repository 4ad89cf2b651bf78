/*
 * Shows the detail page for one stock. It fetches settings, market data, chart data, related
 * stocks and a leader board through a chain of Retrofit requests, then fills text views, a score
 * gauge, two SciChart surfaces and two horizontal lists. onStart begins the chain, and each
 * callback enqueues the next request before it parses its own response. A failed request still
 * moves the chain on, so a later step can run with fields an earlier step never set; if the device
 * is offline at a step, the chain stops there with a Snackbar. Fields pass results forward:
 * settingsData and the two currencies drive price conversion, stockCurrency the chart axis label,
 * sector the leader board request and stockPrice the final check.
 */
package com.briderix.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import com.github.anastr.speedviewlib.Gauge
import com.google.gson.Gson
import com.scichart.charting.ClipMode
import com.scichart.charting.model.dataSeries.OhlcDataSeries
import com.scichart.charting.model.dataSeries.XyDataSeries
import com.scichart.charting.modifiers.AxisDragModifierBase
import com.scichart.charting.visuals.axes.AutoRange
import com.scichart.charting.visuals.synchronization.SciChartVerticalGroup
import com.scichart.core.framework.UpdateSuspender
import com.scichart.data.model.DoubleRange
import com.scichart.extensions.builders.SciChartBuilder
import com.briderix.R
import com.briderix.activity.ChartsLandscapeActivity
import com.briderix.adapter.LeaderBoardAdapter
import com.briderix.adapter.StockAdapter
import com.briderix.model.LeaderBoardResponse
import com.briderix.model.MarketResponse
import com.briderix.model.StockResponse
import com.briderix.model.settings.SettingResponse
import com.briderix.model.settings.Settings
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.AppUtils
import com.briderix.utils.DateUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import com.briderix.utils.StoreUtils

import java.util.Collections
import java.util.Date

import kotlinx.android.synthetic.main.fragment_stock_general.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds its state in mutable fields that outlive one load, so a second onStart runs the whole
 * chain again over values left from the first.
 */
class StockGeneralFragment : Fragment() {

    /**
     * Both are taken from the fragment arguments in onCreateView and are sent with the markets,
     * charts, related stocks and leader board requests; they stay empty when either argument key
     * is missing.
     */
    private var exchange = ""
    private var stock = ""
    /**
     * Written by marketsResponse from the market data and read later by leaderBoardsCall, so it is
     * still empty if the market request failed or carried no data.
     */
    var sector = ""
    /**
     * Receives both chart surfaces at the end of chartResponse so the price chart and the volume
     * chart line up vertically.
     */
    private val verticalGroup = SciChartVerticalGroup()
    /**
     * Set in onViewCreated and used with !! only inside chartResponse, which runs after network
     * replies, by which time the builder exists.
     */
    var sciChartBuilder: SciChartBuilder? = null
    /**
     * Written only by marketsResponse and checked by the leader board callback; when it is still
     * 0.0 there, a Toast says details are unavailable.
     */
    var stockPrice = 0.0
    /**
     * Currency code of the stock from the market data. It picks the rate row in getExchangeRate,
     * the symbol on crypto prices and the symbol on the chart's price axis.
     */
    var stockCurrency = ""
    /**
     * Currency code read from StoreUtils in marketsResponse; non-crypto prices are converted into
     * it and shown with its symbol.
     */
    var userCurrency = ""
    private var currencySymbol = ""
    /**
     * Kept as text because getExchangeRate returns the raw JSON value; it falls back to "1" when
     * no conversion applies.
     */
    var exchangeRate = "1"
    /**
     * Numeric form of exchangeRate that multiplies the low, high and open prices for non-crypto
     * exchanges.
     */
    var currencyExchangeRate = 0.0
    /**
     * Set by settingsResponse on a 200 reply with data. It stays null if the settings request
     * failed, and marketsResponse then throws when it reads it.
     */
    var settingsData: Settings? = null
    /**
     * Position 0 is a heading that starts nothing; positions 1 to 6 are sent to
     * ChartsLandscapeActivity as "choice" with the same number.
     */
    val chartTypes =
        arrayOf(
            "Type of Charts",
            "Candle Stick",
            "OHLC",
            "Line",
            "Mountain",
            "Digital Line",
            "Digital Mountain"
        )

    /**
     * Requires an arguments bundle, because arguments!! throws without one; it only inflates the
     * layout and reads the two identifiers.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // exchange and stock are read only when both keys are present, so a bundle with just one
        // of them leaves both empty.
        if (arguments!!.containsKey("exchange")) {
            if (arguments!!.containsKey("stock")) {
                exchange = arguments!!.getString("exchange")
                stock = arguments!!.getString("stock")
            }
        }
        return inflater.inflate(R.layout.fragment_stock_general, container, false)
    }

    /**
     * Prepares the lists first, then initialises the SciChart builder, which chartResponse needs
     * later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeViews()
        // Init must come before instance(), because instance() returns the builder set up by this
        // call.
        SciChartBuilder.init(context)
        sciChartBuilder = SciChartBuilder.instance()
    }

    /**
     * Runs the whole chain on each start, so returning to the fragment reloads every section and
     * rebuilds the charts.
     */
    override fun onStart() {
        super.onStart()

        // The content stays hidden behind the progress bar until a leader board callback reveals
        // it; if the chain stops early, the bar stays visible.
        stock_general_layout.visibility = View.GONE
        stock_general_progress_bar.visibility = View.VISIBLE

        try {
            // context!! throws when the fragment is detached; the catch below only logs it, so no
            // request is made.
            if (NetworkUtils.isConnected(context!!)) {
                settingsCall()
            } else
                Snackbar.make(
                    fragCoordinatorLayout, getString(R.string.error_no_network),
                    Snackbar.LENGTH_LONG
                ).show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both lists scroll horizontally. Their adapters are set later, by relatedStocksResponse and
     * leaderBoardsResponse.
     */
    private fun initializeViews() {

        relatedStocksRecyclerView.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        relatedStocksRecyclerView.layoutManager = linearLayoutManager
        // Turning nested scrolling off keeps these horizontal lists from passing scroll movement
        // to an enclosing scrolling parent.
        relatedStocksRecyclerView.isNestedScrollingEnabled = false
        leaderBoardRecyclerView.setHasFixedSize(true)
        val leaderBoardLayoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        leaderBoardRecyclerView.layoutManager = leaderBoardLayoutManager
        leaderBoardRecyclerView.isNestedScrollingEnabled = false
    }

    /**
     * First step of the chain; it builds a new Retrofit client from RetrofitClient2 and requests
     * the settings that hold the currency exchange table.
     */
    private fun settingsCall() {
        LogUtil.d("*** settingsCall() ***")
        val context = context!!
        // Each step builds its own client and endpoint proxy, so no Retrofit object is kept
        // between calls.
        val retrofitClient2 = RetrofitClient2(context)
        val retrofit = retrofitClient2.client!!
        val endPoints = retrofit.create(EndPoints::class.java)
        val call = endPoints.settings()

        call.enqueue(object : Callback<SettingResponse> {
            // Any HTTP reply, including 400 or 401, moves the chain on to marketsCall before this
            // reply is parsed.
            override fun onResponse(call: Call<SettingResponse>?, response: Response<SettingResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(context)) {
                        marketsCall()
                    } else
                        Snackbar.make(
                            fragCoordinatorLayout, getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                        // This log sits outside the if/else and runs on every reply, whether or
                        // not marketsCall was enqueued.
                        Log.d("settingsresponse","called after this")
                    // This must finish before marketsResponse runs, because marketsResponse reads
                    // settingsData through logExchangeRateSums and getExchangeRate. If the settings request
                    // failed, settingsData stays null and marketsResponse throws before it fills
                    // any view.
                    settingsResponse(response)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A transport failure still starts marketsCall and leaves settingsData unchanged,
            // which is null on a first load. t!! throws if no throwable is passed, and that
            // happens before the try.
            override fun onFailure(call: Call<SettingResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                Log.d("settingsfailure","***************")
                try {
                    if (NetworkUtils.isConnected(context)) {
                        marketsCall()
                    } else
                        Snackbar.make(
                            fragCoordinatorLayout, getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * On a 200 reply, saves the settings data and stores the Android menu banner image and link
     * through StoreUtils. A 400 is only logged, a 401 refreshes the session, and other codes
     * change nothing.
     */
    private fun settingsResponse(response: Response<SettingResponse>?) {
        if (response!!.isSuccessful) {
            val context = context!!
            val settingResponse = response.body()
            when (response.code()) {
                200 -> {
                    LogUtil.d("RAW ==  " + response.raw().toString() + "\nResponse BODY == " + Gson().toJson(response.body()))
                    // The !! on the body and its data means a 200 reply without them throws here;
                    // the exception is caught by the calling callback and settingsData is not set.
                    if (settingResponse!!.data!! != null) {
                        // settingsData is assigned before the banner path is read, so a reply
                        // missing any banner field still leaves settingsData set; the resulting
                        // NullPointerException is caught by the callback.
                        settingsData = settingResponse.data!!
                        StoreUtils[context,
                                "keyBannerImage"] = settingsData!!.bannerSettings!!.android!!.menuBanner!!.image!!
                        StoreUtils[context,
                                "keyBannerLink"] = settingsData!!.bannerSettings!!.android!!.menuBanner!!.url!!
                    }
                }
            }
        } else {
            // errorBody()!!.string() reads the error body to log it. A 401 then calls refreshApp,
            // after marketsCall has already been enqueued.
            when (response.code()) {
                400 -> {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                }
                401 -> {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    refreshApp()
                }
            }
        }
        // Logs "null" when no settings were received.
        Log.d("settingsdataorig",settingsData.toString())
    }

    /**
     * Third step, started by the markets callback. It requests the price history for exchange and
     * stock as an untyped body that chartResponse turns into JSON itself.
     */
    private fun chartsCall() {
        LogUtil.d("*** chartsCall() ***")
        val context = context!!
        val retrofitClient2 = RetrofitClient2(context)
        val retrofit = retrofitClient2.client!!
        val endPoints = retrofit.create(EndPoints::class.java)
        val call = endPoints.charts(exchange, stock)

        // The body is typed Any, so Gson gives a generic map/list structure that chartResponse
        // serialises back to JSON text.
        call.enqueue(object : Callback<Any> {
            // relatedStocksCall is enqueued before the chart is built, so the related stocks and
            // leader board requests go out even if parsing the chart throws.
            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                LogUtil.d("onResponse ()")

                try {
                    if (NetworkUtils.isConnected(context)) {
                        relatedStocksCall()
                    } else
                        Snackbar.make(
                            fragCoordinatorLayout, getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()

                    chartResponse(response)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed chart request still starts relatedStocksCall; the chart surfaces then keep
            // whatever they showed before.
            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(context)) {
                        relatedStocksCall()
                    } else
                        Snackbar.make(
                            fragCoordinatorLayout, getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Parses the "data" array into date, low, high, open, close and volume lists, builds a price
     * surface with candlesticks and a volume surface with columns, and wires the chart type
     * spinner. Any parse error aborts the whole build through the outer catch.
     */
    private fun chartResponse(response: Response<Any>?) {

        try {

            if (response!!.isSuccessful) {
                when (response.code()) {

                    200 -> {
                        LogUtil.d("RAW ==  " + response.raw().toString() + "\nResponse BODY == " + Gson().toJson(response.body()))
                        if (response.body() != null) {
                            // Round-trips the generic body through Gson into an org.json object so
                            // the "data" array can be read as text.
                            val jsonObject = JSONObject(Gson().toJson(response.body()))
                            LogUtil.d("jsonObject  :  " + jsonObject)
                            var datalist: List<String> = ArrayList()
                            val dateList = mutableListOf<Date>()
                            val lowList = mutableListOf<Double>()
                            val highList = mutableListOf<Double>()
                            val openList = mutableListOf<Double>()
                            val closeList = mutableListOf<Double>()
                            val volumeList = mutableListOf<Long>()
                            var dateDataList = mutableListOf<String>()
                            var chartdataList: List<String> = ArrayList()

                            // getJSONArray throws when "data" is missing or is not an array, and
                            // the catch below skips the chart.
                            val marketsArray = jsonObject.getJSONArray("data")

                            if (marketsArray != null) {
                                val marketsText = marketsArray.toString()
                                // The rows are taken apart as text. For example
                                // [["1000","9","11","10","10.5","300"],["2000",...]] loses the
                                // outer [[ and ]], then splitting on "]," gives one string per
                                // row, such as ["1000","9","11","10","10.5","300".
                                val withoutOpening = marketsText.replace("\\[\\[".toRegex(), "")
                                val data = withoutOpening.replace("]]".toRegex(), "")
                                datalist = data.split("],")
                                LogUtil.d("datalist : $datalist")

                                // For each row the leading [ and all quotes are removed and the
                                // row is split on commas. Columns 0 to 5 are the time, low, high,
                                // open, close and volume, so the example row adds 9 to lowList and
                                // 10 to openList.
                                for (i in datalist.indices) {
                                    val splitValue = datalist[i].replace("\\[".toRegex(), "")
                                    chartdataList = splitValue.replace("\"".toRegex(), "")
                                        .split(",")
                                    dateDataList.add(chartdataList[0])
                                    // An empty array gives one row "]" with no column 1, so the
                                    // index throws here and the chart is not built.
                                    lowList.add(java.lang.Double.parseDouble(chartdataList[1]))
                                    highList.add(java.lang.Double.parseDouble(chartdataList[2]))
                                    openList.add(java.lang.Double.parseDouble(chartdataList[3]))
                                    closeList.add(java.lang.Double.parseDouble(chartdataList[4]))
                                    // Volume must be an integer string; a decimal such as "300.5"
                                    // makes parseLong throw and aborts the chart.
                                    volumeList.add(java.lang.Long.parseLong(chartdataList[5]))
                                }
                                LogUtil.d("*** datalist : $datalist\n *** chartdataList : $chartdataList\n*** dateDataList : $dateDataList\n *** lowList $lowList\n *** highList $highList *** openList $openList\n *** closeLise $closeList")

                                Log.d("chartList---",chartdataList.toString())
                                // Column 0 is parsed as a long number of milliseconds and turned
                                // into a Date by DateUtils; dateList therefore has the same length
                                // and order as the price lists.
                                for (i in dateDataList.indices) {
                                    val date = DateUtils.getDateFormat(java.lang.Long.parseLong(dateDataList[i]))
                                    dateList.add(date!!)
                                }
                                LogUtil.d("dateList : $dateList")
                            }

                            // Shows the last 30 points on the category axes. With 100 rows the
                            // range is 70 to 100; with 10 rows it is -20 to 10.
                            val last = 30.0
                            val totalSize = datalist.size.toDouble()
                            val zoomedInMax = totalSize
                            val zoomedInMin = zoomedInMax - last
                            val zoomedInRange = DoubleRange(zoomedInMin, zoomedInMax)

                            // The price chart's X axis is hidden; the dates are shown only on the
                            // volume chart's axis below it, and both axes get the same zoomed
                            // range.
                            val xAxis = sciChartBuilder!!.newCategoryDateAxis()
                                .withVisibility(View.GONE)
                                .withVisibleRange(zoomedInRange)
                                .withGrowBy(0.00, 0.1)
                                .build()

                            // stockCurrency is never null, so the label format is always its
                            // symbol followed by "0.00". marketsResponse sets stockCurrency before
                            // this runs, because the chart request starts only after the markets
                            // reply.
                            val yAxis = sciChartBuilder!!.newNumericAxis()
                                .withTextFormatting(
                                    stockCurrency?.let {
                                        AppUtils.getCurrencySymbol(
                                            context!!,
                                            it
                                        )
                                    } + "0.00"
                                )
                                .withAutoRangeMode(AutoRange.Always)
                                .withDrawMinorGridLines(true)
                                .withDrawMajorGridLines(true)
                                .withMinorsPerMajor(4)
                                .withMaxAutoTicks(8)
                                .withGrowBy(
                                    DoubleRange(
                                        0.05,
                                        0.05
                                    )
                                )
                                .build()

                            // Visible copy of the date axis for the volume chart, with the same
                            // 30-point window and growth as the hidden price axis.
                            val xAxisVolume = sciChartBuilder!!.newCategoryDateAxis()
                                .withVisibleRange(zoomedInRange)
                                .withGrowBy(0.00, 0.1)
                                .build()

                            // Volume uses a compact exponent format and no padding above or below,
                            // so its columns fill the surface height.
                            val yAxisVolume = sciChartBuilder!!.newNumericAxis()
                                .withTextFormatting("###E+0")
                                .withAutoRangeMode(AutoRange.Always)
                                .withDrawMinorGridLines(true)
                                .withDrawMajorGridLines(true)
                                .withMinorsPerMajor(2)
                                .withMaxAutoTicks(4)
                                .withGrowBy(
                                    DoubleRange(
                                        0.0,
                                        0.0
                                    )
                                )
                                .build()

                            // The series takes open, high, low and close in that order, so the
                            // parsed lists are passed in that order, not in the column order.
                            val dataSeries = OhlcDataSeries<Date, Double>(Date::class.java, Double::class.javaObjectType)
                            dataSeries.append(dateList.toList(), openList.toList(), highList.toList(), lowList.toList(), closeList.toList())

                            // Uses the same dateList as the price series, so each volume column
                            // lines up with its candle.
                            val volumeDataSeries = XyDataSeries<Date, Long>(Date::class.java, Long::class.javaObjectType)
                            volumeDataSeries.append(dateList.toList(), volumeList.toList())

                            // Builds the candlestick series over the OHLC data with separate
                            // stroke and fill colours for rising and falling candles.
                            val rSeries = sciChartBuilder!!.newCandlestickSeries()
                                .withStrokeUp(-0xff5600)
                                .withFillUpColor(-0x77ff5600)
                                .withStrokeDown(-0x10000)
                                .withFillDownColor(-0x77010000)
                                .withDataSeries(dataSeries)
                                .build()
                            // Builds the volume columns with a thin outline, a width of 0.7 of
                            // each category slot and a gradient fill.
                            val columnSeries = sciChartBuilder!!.newColumnSeries()
                                .withStrokeStyle(-0xdcdcdd, 0.4f)
                                .withDataPointWidth(0.7)
                                .withLinearGradientColors(-0x4f3b22, -0xb97d4c)
                                .withDataSeries(volumeDataSeries)
                                .build()

                            // A new adapter is set on every chart load, which puts the spinner
                            // back at position 0, the heading.
                            chart_types.adapter =
                                ArrayAdapter<String>(
                                    context!!,
                                    R.layout.layout_spinner_item, chartTypes
                                )

                            // Crypto exchanges keep the list of chart types hidden, so the
                            // landscape charts cannot be opened for them.
                            if (exchange.equals("cry", ignoreCase = true)) {
                                chart_types.visibility = View.GONE
                            }
                            // Captures this load's datalist, so the landscape activity gets the
                            // rows parsed in the latest chart load.
                            chart_types.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onNothingSelected(parent: AdapterView<*>?) {
                                    TODO("not implemented")
                                }

                                // Position 0 matches no branch, so the selection made by setting
                                // the adapter, or the reset to 0 below, starts nothing.
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                                    val intent = Intent(context!!, ChartsLandscapeActivity::class.java)
                                    // Passes the raw row strings produced by the split above, not
                                    // the parsed lists, together with the stock currency's symbol.
                                    intent.putStringArrayListExtra("data", datalist as ArrayList<String>)
                                    intent.putExtra(
                                        "stockCurrencySymbol",
                                        AppUtils.getCurrencySymbol(
                                            context!!,
                                            stockCurrency
                                        )
                                    )

                                    // "choice" is the spinner position, 1 to 6, matching the
                                    // entries of chartTypes. Resetting to position 0 before
                                    // starting the activity lets the same type be picked again,
                                    // because selecting the already-selected item does not call
                                    // onItemSelected.
                                    if (position == 1) {
                                        intent.putExtra("choice", 1)
                                        chart_types.setSelection(0)
                                        startActivity(intent)
                                    } else if (position == 2) {
                                        intent.putExtra("choice", 2)
                                        chart_types.setSelection(0)
                                        startActivity(intent)
                                    } else if (position == 3) {
                                        intent.putExtra("choice", 3)
                                        chart_types.setSelection(0)
                                        startActivity(intent)
                                    } else if (position == 4) {
                                        intent.putExtra("choice", 4)
                                        chart_types.setSelection(0)
                                        startActivity(intent)
                                    } else if (position == 5) {
                                        intent.putExtra("choice", 5)
                                        chart_types.setSelection(0)
                                        startActivity(intent)
                                    } else if (position == 6) {
                                        intent.putExtra("choice", 6)
                                        chart_types.setSelection(0)
                                        startActivity(intent)
                                    }
                                }
                            }

                            // Add axes, series and modifiers to the price chart in a single suspended
                            // update, in place of those of an earlier start.
                            UpdateSuspender.using(sciChartSurface, object : Runnable {
                                override fun run() {
                                    sciChartSurface.xAxes.clear()
                                    sciChartSurface.yAxes.clear()
                                    sciChartSurface.renderableSeries.clear()
                                    sciChartSurface.chartModifiers.clear()
                                    Collections.addAll(sciChartSurface.xAxes, xAxis)
                                    Collections.addAll(sciChartSurface.yAxes, yAxis)
                                    Collections.addAll(sciChartSurface.renderableSeries, rSeries)
                                    Collections.addAll(
                                        sciChartSurface.chartModifiers,
                                        sciChartBuilder!!.newModifierGroupWithDefaultModifiers()
                                            .build()
                                    )

                                    // Animate the candlestick series
                                    sciChartBuilder!!.newAnimator(rSeries)
                                        .withWaveTransformation()
                                        .withInterpolator(DecelerateInterpolator())
                                        .withDuration(3000)
                                        .withStartDelay(350)
                                        .start()
                                }
                            })

                            // Unlike the price chart, the volume surface is changed directly
                            // rather than inside an UpdateSuspender.
                            volumeChartSurface.xAxes.clear()
                            volumeChartSurface.yAxes.clear()
                            volumeChartSurface.renderableSeries.clear()
                            volumeChartSurface.chartModifiers.clear()
                            volumeChartSurface.renderableSeries.add(columnSeries)
                            // Fits the volume surface to its data at this point, before the date
                            // axis with the 30-point range is added below.
                            volumeChartSurface.zoomExtents()

                            // Pinch zoom and pan that also receive touch events already handled by
                            // other modifiers.
                            val modifierGroupOhlc = sciChartBuilder!!.newModifierGroup()
                                .withPinchZoomModifier().withReceiveHandledEvents(true).build()
                                .withZoomPanModifier().withReceiveHandledEvents(true).build().build()

                            // Adds pinch zoom, pan, zoom extents, X-axis drag that scales without
                            // clipping, and Y-axis drag that pans; most of these also receive
                            // handled events.
                            val modifierGroup = sciChartBuilder!!.newModifierGroup().withPinchZoomModifier()
                                .build().withZoomPanModifier().withReceiveHandledEvents(true).build().withZoomExtentsModifier()
                                .withReceiveHandledEvents(true).build().withXAxisDragModifier()
                                .withReceiveHandledEvents(true).withDragMode(AxisDragModifierBase.AxisDragMode.Scale).withClipModeX(ClipMode.None)
                                .build().withYAxisDragModifier().withReceiveHandledEvents(true).withDragMode(AxisDragModifierBase.AxisDragMode.Pan)
                                .build().build()

                            volumeChartSurface.chartModifiers.add(modifierGroupOhlc)

                            volumeChartSurface.chartModifiers.add(modifierGroup)
                            Collections.addAll(volumeChartSurface.xAxes, xAxisVolume)
                            Collections.addAll(volumeChartSurface.yAxes, yAxisVolume)
                            Collections.addAll(volumeChartSurface.chartModifiers, modifierGroupOhlc)


                            // Each surface gets its own rollover modifier, which shows the point
                            // under the user's touch.
                            Collections.addAll(
                                volumeChartSurface.chartModifiers,
                                sciChartBuilder!!.newModifierGroup().withRolloverModifier()
                                    .build().build()
                            )
                            Collections.addAll(
                                sciChartSurface.chartModifiers,
                                sciChartBuilder!!.newModifierGroup().withRolloverModifier()
                                    .build().build()
                            )


                            // Joining both surfaces to verticalGroup keeps their axis areas the
                            // same width, so the volume columns sit under the candles.
                            verticalGroup.addSurfaceToGroup(sciChartSurface)
                            verticalGroup.addSurfaceToGroup(volumeChartSurface)

                        }
                    }
                }
            } else {
                // Same error handling as the other responses: a 400 is logged, a 401 refreshes the
                // session, and other codes are ignored.
                when (response.code()) {
                    400 -> {
                        LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    }
                    401 -> {
                        LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                        refreshApp()
                    }
                }
            }

        } catch (e: Exception) {
            // Catches every failure above, including parse errors, so a bad chart body leaves the
            // surfaces as they were.
            e.printStackTrace()
        }
    }

    /**
     * Second step. It requests the market data for exchange and stock, which gives sector,
     * currency, prices, score and description.
     */
    private fun marketsCall() {
        LogUtil.d("*** marketsCall() ***")
        val context = context!!
        val retrofitClient2 = RetrofitClient2(context)
        val retrofit = retrofitClient2.client!!
        val endPoints = retrofit.create(EndPoints::class.java)
        val call = endPoints.markets(exchange, stock)

        call.enqueue(object : Callback<MarketResponse> {
            // chartsCall is enqueued before this reply is parsed. Because the chart reply comes
            // later, stockCurrency is already set when chartResponse builds the price axis.
            override fun onResponse(call: Call<MarketResponse>?, response: Response<MarketResponse>?) {
                try {
                    if (NetworkUtils.isConnected(context)) {
                        chartsCall()
                    } else
                        Snackbar.make(
                            fragCoordinatorLayout,
                            getString(R.string.error_no_network), Snackbar.LENGTH_LONG
                        ).show()

                    marketsResponse(response)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed markets request still moves the chain on, leaving sector, stockCurrency and
            // stockPrice at their earlier values.
            override fun onFailure(call: Call<MarketResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() market" + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(context)) {
                        chartsCall()
                    } else
                        Snackbar.make(
                            fragCoordinatorLayout,
                            getString(R.string.error_no_network), Snackbar.LENGTH_LONG
                        ).show()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * On a 200 reply with data, fills the description, score gauge, low, high, open, volume and
     * owned quantity views. Prices are converted into the user's currency unless the exchange is
     * "cry".
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun marketsResponse(response: Response<MarketResponse>?) {
        if (response!!.isSuccessful) {
            val context = context!!
            val marketResponse = response.body()
                    Log.d("MRESPONSE",marketResponse.toString())

            LogUtil.d("marketsResponse : " + response.code() + " : " + response.message())
            when (response.code()) {
                200 -> {
                    LogUtil.d("RAW ==  " + response.raw().toString() + "\nResponse BODY == " + Gson().toJson(response.body()))
                    if (marketResponse!!.data!! != null) {
                        // Reads the stored user currency through StoreUtils; the as String cast
                        // throws if the stored value is not a string.
                        userCurrency = StoreUtils[context, "currency", "TI"] as String
                        currencySymbol = AppUtils.getCurrencySymbol(context, userCurrency)

                        if (marketResponse.data != null) {

                            Log.d("market data","recvd")
                            // sector and stockCurrency are set before logExchangeRateSums and
                            // getExchangeRate. If settingsData is null, the sums throw and are
                            // caught, and getExchangeRate then throws out of this method.
                            sector = marketResponse.data!!.sector!!
                            stockCurrency = marketResponse.data!!.stock!!.currency!!

                            LogUtil.d("userCurrency $userCurrency\n stockCurrency $stockCurrency")
                            Log.d("before randomdata","called after this")
                            // Any missing currency pair in settingsData throws here. The totals
                            // are only logged, so that is caught and the views are still filled.
                            try {
                                logExchangeRateSums()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            Log.d("after randomdata","called")

                            // HTML is removed from the company description before it is shown as
                            // plain text.
                            val stockDescription = AppUtils.removeHTML(marketResponse.data!!.stockDescription!!.company!!)

                            LogUtil.v("Stock Description Sam: $stockDescription")
                            aboutStockView.text = stockDescription

                            // Needs stockCurrency and userCurrency set above. For example, a stock
                            // in USD seen by an INR user with a USD to INR rate of 80 gives "80",
                            // so currencyExchangeRate is 80.0.
                            exchangeRate = getExchangeRate(settingsData)
                            currencyExchangeRate = exchangeRate.toDouble()
                            LogUtil.d("currencySymbol $currencySymbol\n currencyExchangeRate : $currencyExchangeRate\n exchangeRate : $exchangeRate")

                            // This is the value the leader board callback checks; a reply with no
                            // price throws here, and stockPrice keeps its previous value.
                            stockPrice = marketResponse.data!!.stock!!.price!!


                            // A positive score shows the gauge and buy/sell layout; zero or a
                            // negative score shows a placeholder instead.
                            if (marketResponse.data!!.score > 0) {
                                speedView.visibility = View.VISIBLE
                                sellOrBuyLayout.visibility = View.VISIBLE
                                emptyScoreChartView.visibility = View.GONE
                                scoreChart(marketResponse.data!!.score)
                            } else {
                                speedView.visibility = View.GONE
                                sellOrBuyLayout.visibility = View.GONE
                                emptyScoreChartView.visibility = View.VISIBLE

                                // The crypto placeholder uses its own icon and text; other
                                // exchanges use the score chart icon.
                                if (exchange.equals("cry", true)) {
                                    emptyScoreChartView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0,
                                        R.drawable.ic_crypto_empty_score,
                                        0,
                                        0
                                    )
                                    emptyScoreChartView.text = getString(R.string.empty_score_chart_crypto)
                                } else {
                                    emptyScoreChartView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        0,
                                        R.drawable.ic_score_chart,
                                        0,
                                        0
                                    )
                                    emptyScoreChartView.text = getString(R.string.empty_score_chart)
                                }
                            }

                            LogUtil.d("***Currency Symbol Added")
                            // For "cry" the low price is shown unconverted with the stock's
                            // currency symbol. Otherwise it is multiplied by the rate: a low of
                            // 10.0 at rate 80.0 shows the user symbol and 800.
                            lowView!!.text =
                                if (exchange.equals("cry", true))
                                    AppUtils.getCurrencySymbol(
                                        context,
                                        stockCurrency
                                    ) +
                                            " " + AppUtils.getFormattedAmount(
                                        AppUtils.getDecimalFormat(
                                            marketResponse.data!!.stock!!.low!!.toDouble()
                                        )
                                    )
                                else
                                    AppUtils.getCurrencySymbol(
                                        context,
                                        userCurrency
                                    ) +
                                            " " + AppUtils.getFormattedAmount(
                                        AppUtils.getDecimalFormat(
                                            marketResponse.data!!.stock!!.low!!.toDouble() *
                                                    currencyExchangeRate
                                        )
                                    )

                            // Same rule as the low price: unconverted for "cry", otherwise
                            // multiplied by currencyExchangeRate; the symbol below is chosen the
                            // same way.
                            val highValue =
                                if (exchange.equals("cry", true))
                                    marketResponse.data!!.stock!!.high!!.toDouble()
                                else
                                    marketResponse.data!!.stock!!.high!!.toDouble() *
                                            currencyExchangeRate
                            highView!!.text =
                                if (exchange.equals("cry", true))
                                    AppUtils.getCurrencySymbol(
                                        context,
                                        stockCurrency
                                    ) +
                                            " " + AppUtils.getFormattedAmount(
                                        AppUtils.getDecimalFormat(
                                            highValue
                                        )
                                    )
                                else
                                    AppUtils.getCurrencySymbol(
                                        context,
                                        userCurrency
                                    ) +
                                            " " + AppUtils.getFormattedAmount(
                                        AppUtils.getDecimalFormat(
                                            highValue
                                        )
                                    )

                            // Open price follows the same conversion and symbol rule as low and
                            // high.
                            val openValue =
                                if (exchange.equals("cry", true))
                                    marketResponse.data!!.stock!!.open!!.toDouble()
                                else
                                    marketResponse.data!!.stock!!.open!!.toDouble() *
                                            currencyExchangeRate
                            openView!!.text =
                                if (exchange.equals("cry", true))
                                    AppUtils.getCurrencySymbol(
                                        context,
                                        stockCurrency
                                    ) +
                                            " " + AppUtils.getFormattedAmount(
                                        AppUtils.getDecimalFormat(
                                            openValue
                                        )
                                    )
                                else
                                    AppUtils.getCurrencySymbol(
                                        context,
                                        userCurrency
                                    ) +
                                            " " + AppUtils.getFormattedAmount(
                                        AppUtils.getDecimalFormat(
                                            openValue
                                        )
                                    )



                            // Volume is shown without conversion or a currency symbol.
                            volumeView.text = AppUtils.getFormattedAmount(
                                marketResponse.data!!.stock!!.volume!!.toDouble()
                            )

                            // Owned long and short quantities get "L: " and "S: " prefixes; the
                            // short line is shown only for exchanges other than crypto.
                            val longStringValue =
                                "L: " + AppUtils.getFormattedAmount(marketResponse.data!!.ownedQty!!._long)

                            longValueView.text = longStringValue
                            val shortStringValue =
                                "S: " + AppUtils.getFormattedAmount(marketResponse.data!!.ownedQty!!._short)

                            // This check uses the exchange in the reply, while the price rules
                            // above use the fragment's exchange argument.
                            if (marketResponse.data!!.exchange.equals("CRY", true)) {
                                shortValueView.visibility = View.GONE
                            } else {
                                shortValueView.visibility = View.VISIBLE
                                shortValueView.text = shortStringValue
                            }

                            LogUtil.d("LowValue : $longStringValue\n HighValue : $highValue\n OpenValue : $openValue Volume : $volumeView" + "LongValue : $longStringValue ShortValue : $shortStringValue")
                        } else {
                            Log.d("Data not recvd","Data not recvd")
                        }
                    }
                }
            }
        } else {
            when (response.code()) {
                400 -> {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                }
                401 -> {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    refreshApp()
                }
            }
        }
    }

/***********************
 * ScoreChart Function
 */
    private fun scoreChart(score: Float) {
        // Configures the gauge with 10 ticks, a transparent centre, zero text sizes, no unit and
        // no tick label printer, so the score is shown by the indicator.
        speedView.setIndicatorWidth(10f)
        speedView.setCenterCircleColor(Color.TRANSPARENT)
        speedView.setSpeedTextPosition(Gauge.Position.CENTER)
        speedView.setTickNumber(10)
        speedView.setTextColor(Color.BLACK)
        speedView.setTextSize(0f)
        speedView.setSpeedTextSize(0f)
        speedView.setUnit("")
        speedView.setOnPrintTickLabel(null)
        speedView.setTicks(5f)
        // Moves the indicator to the score; trembling is turned off after this call.
        speedView.speedTo(score)
        speedView.setWithTremble(false)
    }

    /**
     * Adds up, for USD, AUD, CNY, GBP, HKD, INR and SGD, that currency's ten rates to the other
     * listed currencies, and only logs the seven totals. A missing rate throws at its !!.
     */
    private fun logExchangeRateSums() {
        val usd = settingsData!!.currencyExchanges!!.USD!!.AUD!!.plus(settingsData!!.currencyExchanges!!.USD!!.CNY!!)
            .plus(
                settingsData!!.currencyExchanges!!.USD!!.EUR!!
            ).plus(settingsData!!.currencyExchanges!!.USD!!.GBP!!)
            .plus(
                settingsData!!.currencyExchanges!!.USD!!.HKD!!
            ).plus(settingsData!!.currencyExchanges!!.USD!!.INR!!)
            .plus(
                settingsData!!.currencyExchanges!!.USD!!.MYR!!
            ).plus(settingsData!!.currencyExchanges!!.USD!!.RUB!!)
            .plus(
                settingsData!!.currencyExchanges!!.USD!!.SGD!!
            ).plus(settingsData!!.currencyExchanges!!.USD!!.THB!!)

        val audr = settingsData!!.currencyExchanges!!.AUD!!.USD!!.plus(settingsData!!.currencyExchanges!!.AUD!!.CNY!!)
            .plus(
                settingsData!!.currencyExchanges!!.AUD!!.EUR!!
            ).plus(settingsData!!.currencyExchanges!!.AUD!!.GBP!!)
            .plus(
                settingsData!!.currencyExchanges!!.AUD!!.HKD!!
            ).plus(settingsData!!.currencyExchanges!!.AUD!!.INR!!)
            .plus(
                settingsData!!.currencyExchanges!!.AUD!!.MYR!!
            ).plus(settingsData!!.currencyExchanges!!.AUD!!.RUB!!)
            .plus(
                settingsData!!.currencyExchanges!!.AUD!!.SGD!!
            ).plus(settingsData!!.currencyExchanges!!.AUD!!.THB!!)

        val cnyr = settingsData!!.currencyExchanges!!.CNY!!.USD!!.plus(settingsData!!.currencyExchanges!!.CNY!!.AUD!!)
            .plus(
                settingsData!!.currencyExchanges!!.CNY!!.EUR!!
            ).plus(settingsData!!.currencyExchanges!!.CNY!!.GBP!!)
            .plus(
                settingsData!!.currencyExchanges!!.CNY!!.HKD!!
            ).plus(settingsData!!.currencyExchanges!!.CNY!!.INR!!)
            .plus(
                settingsData!!.currencyExchanges!!.CNY!!.MYR!!
            ).plus(settingsData!!.currencyExchanges!!.CNY!!.RUB!!)
            .plus(
                settingsData!!.currencyExchanges!!.CNY!!.SGD!!
            ).plus(settingsData!!.currencyExchanges!!.CNY!!.THB!!)

        val gdpr = settingsData!!.currencyExchanges!!.GBP!!.USD!!.plus(settingsData!!.currencyExchanges!!.GBP!!.AUD!!)
            .plus(
                settingsData!!.currencyExchanges!!.GBP!!.EUR!!
            ).plus(settingsData!!.currencyExchanges!!.GBP!!.CNY!!)
            .plus(
                settingsData!!.currencyExchanges!!.GBP!!.HKD!!
            ).plus(settingsData!!.currencyExchanges!!.GBP!!.INR!!)
            .plus(
                settingsData!!.currencyExchanges!!.GBP!!.MYR!!
            ).plus(settingsData!!.currencyExchanges!!.GBP!!.RUB!!)
            .plus(
                settingsData!!.currencyExchanges!!.GBP!!.SGD!!
            ).plus(settingsData!!.currencyExchanges!!.GBP!!.THB!!)

        val hkdr = settingsData!!.currencyExchanges!!.HKD!!.USD!!.plus(settingsData!!.currencyExchanges!!.HKD!!.AUD!!)
            .plus(
                settingsData!!.currencyExchanges!!.HKD!!.EUR!!
            ).plus(settingsData!!.currencyExchanges!!.HKD!!.CNY!!)
            .plus(
                settingsData!!.currencyExchanges!!.HKD!!.GBP!!
            ).plus(settingsData!!.currencyExchanges!!.HKD!!.INR!!)
            .plus(
                settingsData!!.currencyExchanges!!.HKD!!.MYR!!
            ).plus(settingsData!!.currencyExchanges!!.HKD!!.RUB!!)
            .plus(
                settingsData!!.currencyExchanges!!.HKD!!.SGD!!
            ).plus(settingsData!!.currencyExchanges!!.HKD!!.THB!!)

        val inrr = settingsData!!.currencyExchanges!!.INR!!.USD!!.plus(settingsData!!.currencyExchanges!!.INR!!.AUD!!)
            .plus(
                settingsData!!.currencyExchanges!!.INR!!.EUR!!
            ).plus(settingsData!!.currencyExchanges!!.INR!!.CNY!!)
            .plus(
                settingsData!!.currencyExchanges!!.INR!!.GBP!!
            ).plus(settingsData!!.currencyExchanges!!.INR!!.HKD!!)
            .plus(
                settingsData!!.currencyExchanges!!.INR!!.MYR!!
            ).plus(settingsData!!.currencyExchanges!!.INR!!.RUB!!)
            .plus(
                settingsData!!.currencyExchanges!!.INR!!.SGD!!
            ).plus(settingsData!!.currencyExchanges!!.INR!!.THB!!)

        val sgdr = settingsData!!.currencyExchanges!!.SGD!!.USD!!.plus(settingsData!!.currencyExchanges!!.SGD!!.AUD!!)
            .plus(
                settingsData!!.currencyExchanges!!.SGD!!.EUR!!
            ).plus(settingsData!!.currencyExchanges!!.SGD!!.CNY!!)
            .plus(
                settingsData!!.currencyExchanges!!.SGD!!.GBP!!
            ).plus(settingsData!!.currencyExchanges!!.SGD!!.HKD!!)
            .plus(
                settingsData!!.currencyExchanges!!.SGD!!.MYR!!
            ).plus(settingsData!!.currencyExchanges!!.SGD!!.RUB!!)
            .plus(
                settingsData!!.currencyExchanges!!.SGD!!.INR!!
            ).plus(settingsData!!.currencyExchanges!!.SGD!!.THB!!)

        // The names gdpr and the others are only labels in this log line.
        LogUtil.d(
            "usdr $usd\n audr $audr\n cnyr $cnyr\n gdpr $gdpr\n hkdr $hkdr\n inrr $inrr\n sgdr $sgdr"
        )
    }

    /**
     * Fourth step. It requests stocks related to exchange and stock and fills the horizontal
     * related stocks list.
     */
    private fun relatedStocksCall() {
        LogUtil.d("*** relatedStocksCall() ***")
        val context = context!!
        val retrofitClient2 = RetrofitClient2(context)
        val retrofit = retrofitClient2.client!!
        val endPoints = retrofit.create(EndPoints::class.java)
        val call = endPoints.relatedStocks(exchange, stock)

        call.enqueue(object : Callback<StockResponse> {
            // leaderBoardsCall is enqueued before this list is filled; this callback shows its
            // no-network Snackbar on coordinatorLayout rather than fragCoordinatorLayout.
            override fun onResponse(call: Call<StockResponse>?, response: Response<StockResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(context)) {
                        leaderBoardsCall()
                    } else
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network), Snackbar.LENGTH_LONG
                        ).show()


                    relatedStocksResponse(response)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed related stocks request still starts the leader board request and leaves the
            // list as it was.
            override fun onFailure(call: Call<StockResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(context)) {
                        leaderBoardsCall()
                    } else
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network), Snackbar.LENGTH_LONG
                        ).show()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * context!! is read before the status check, so this throws for any reply once the fragment is
     * detached; the callback's catch logs it.
     */
    private fun relatedStocksResponse(response: Response<StockResponse>?) {
        val context = context!!
        if (response!!.isSuccessful) {
            val stockResponse = response.body()
            when (response.code()) {
                200 -> {
                    LogUtil.d("RAW ==  " + response.raw().toString() + "\nResponse BODY == " + Gson().toJson(response.body()))
                    // An empty list shows the placeholder text and removes any adapter, so no
                    // items from an earlier load remain; a later list hides the text again.
                    if (stockResponse!!.data!!.isNotEmpty()) {
                        // Each successful load gets a new StockAdapter over the returned list,
                        // replacing the earlier one.
                        val adapter = StockAdapter(context, stockResponse.data!!)
                        relatedStocksRecyclerView.adapter = adapter
                        relatedStocksEmptyView.visibility = View.GONE
                    } else {
                        relatedStocksEmptyView.visibility = View.VISIBLE
                        relatedStocksEmptyView.text = getString(R.string.empty_related_stocks_list)
                        relatedStocksRecyclerView.adapter = null
                    }
                }
            }
        } else {
            when (response.code()) {
                400 -> {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                }
                401 -> {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    refreshApp()
                }
            }
        }
    }

    /**
     * Last step. It requests the leader board for exchange, sector and stock; sector comes from
     * marketsResponse, which ran two steps earlier.
     */
    private fun leaderBoardsCall() {
        LogUtil.d("*** leaderBoardsCall() ***")
        val context = context!!
        val retrofitClient2 = RetrofitClient2(context)
        val retrofit = retrofitClient2.client!!
        val endPoints = retrofit.create(EndPoints::class.java)
        val call = endPoints.leaderBoards(exchange, sector, stock)

        call.enqueue(object : Callback<LeaderBoardResponse> {
            // Reveals the page and hides the progress bar before parsing, so the page appears even
            // if parsing this reply throws.
            override fun onResponse(call: Call<LeaderBoardResponse>?, response: Response<LeaderBoardResponse>?) {
                Log.d("onResponse ()", response.toString())
                try {
                    stock_general_layout.visibility = View.VISIBLE
                    stock_general_progress_bar.visibility = View.GONE
                    leaderBoardsResponse(response)

                    Log.d("stockPrice", stockPrice.toString())
                    // stockPrice is still 0.0 when the markets reply failed, carried no price, or
                    // gave a price of zero.
                    if (stockPrice == 0.00) {
                        Toast.makeText(
                            context,
                            "Stock details unavailable currently. Please try again later",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A failed leader board request still reveals the page; the leader board list keeps
            // its earlier state.
            override fun onFailure(call: Call<LeaderBoardResponse>?, t: Throwable?) {

                try {
                    stock_general_layout.visibility = View.VISIBLE
                    stock_general_progress_bar.visibility = View.GONE
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Fills the leader board list or shows its placeholder; a 400 is logged and a 401 refreshes
     * the session.
     */
    private fun leaderBoardsResponse(response: Response<LeaderBoardResponse>?) {
        if (response!!.isSuccessful) {
            val leaderBoardResponse = response.body()
            when (response.code()) {
                200 -> {
                    LogUtil.d("RAW ==  " + response.raw().toString() + "\nResponse BODY == " + Gson().toJson(response.body()))
                    // An empty list shows the placeholder text and removes any adapter, so no
                    // items from an earlier load remain; a later list hides the text again.
                    if (leaderBoardResponse!!.data!!.isNotEmpty()) {
                        // Uses the fragment's context without !!, passing a nullable context to
                        // LeaderBoardAdapter.
                        val adapter = LeaderBoardAdapter(context, leaderBoardResponse.data!!, false)
                        leaderBoardRecyclerView.adapter = adapter
                        leaderBoardEmptyView.visibility = View.GONE
                    } else {
                        leaderBoardEmptyView.visibility = View.VISIBLE
                        leaderBoardEmptyView.text = getString(R.string.empty_leader_board)
                        leaderBoardRecyclerView.adapter = null
                    }
                }
            }
        } else {
            when (response.code()) {
                400 -> {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                }
                401 -> {
                    LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
                    refreshApp()
                }
            }
        }
    }

    /**
     * Looks up the rate from stockCurrency to userCurrency in the settings exchange table; data!!
     * throws when no settings were loaded.
     */
    private fun getExchangeRate(data: Settings?): String {
        var rate: String = "1"
        if (data!!.currencyExchanges != null) {
            val resultValue = data.currencyExchanges!!
            // Serialises the exchange table to JSON so a rate can be found by currency code as a
            // key, such as USD then INR.
            val jsonObject = JSONObject(Gson().toJson(resultValue))
            LogUtil.d("jsonObject  :  " + jsonObject)

            // The same currency on both sides keeps "1"; a missing stock currency row or user
            // currency entry also leaves "1", so prices are shown unconverted.
            if (userCurrency != stockCurrency) {
                LogUtil.d("userCurrency != stockCurrency")
                if (jsonObject.has(stockCurrency)) {
                    LogUtil.d("jsonObject.has(stockCurrency)")
                    val stockCurrencyRates = jsonObject.getJSONObject(stockCurrency)
                    if (stockCurrencyRates.has(userCurrency)) {
                        rate = stockCurrencyRates.getString(userCurrency)
                        LogUtil.d("stockObject.has(userCurrency) $rate")
                    }
                    println(rate)
                }
            } else {
                LogUtil.d("userCurrency != stockCurrency FAiled")
                rate = "1"
            }
        }
        return rate
    }

    /**
     * Used after any 401 reply: AppUtils refreshes the session with the context, then the hosting
     * activity is finished; both !! throw if the fragment is detached.
     */
    private fun refreshApp() {

        AppUtils.refreshTheSession(context!!)
        activity!!.finish()
    }
}

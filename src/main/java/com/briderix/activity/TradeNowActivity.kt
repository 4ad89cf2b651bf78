/*
 * Lets the user enter a quantity for one stock or coin and submit a buy or sell order on the long
 * side, or an open or close order on the short side. onCreate queues a settings request and a
 * market request, and then fills the screen from the intent extras. The market response later
 * overwrites holdings, limit, price, currency and exchange rate, and recomputes the affordable
 * share count. A text watcher on the quantity field recomputes the converted total and, through
 * initializeData or specialCondition, enables or disables the two buttons. The tabs switch
 * operationType, onClick sets operation, and tradeNowCall sends a plain or copy trade built from
 * these shared fields.
 */
package com.briderix.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.google.gson.Gson
import com.briderix.R
import com.briderix.model.CopyTrade
import com.briderix.model.MarketResponse
import com.briderix.model.Trade
import com.briderix.model.settings.SettingResponse
import com.briderix.model.settings.Settings
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansButton
import com.briderix.ui.OpenSansEditText
import com.briderix.ui.OpenSansTextView
import com.briderix.ui.Progress
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import com.briderix.utils.StoreUtils

import java.util.ArrayList
import java.util.Arrays

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is itself the click listener for both action buttons, so onClick tells them apart
 * by view id.
 */
class TradeNowActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Stays null until settingsResponse stores a successful body; logExchangeRateSums and
     * getExchangeRate are reached only when it is non-null.
     */
    var settingsData : Settings? = null
    /**
     * OPEN and CLOSE are the values written to operation and also the short-side button labels;
     * BUY and SELL label the buttons on the long side; TYPE_LONG and TYPE_SHORT are the
     * operationType values compared in initializeData and sent with the order.
     */
    val OPEN = "open"
    val CLOSE = "close"
    val BUY = "buy"
    val SELL = "sell"
    val TYPE_LONG = "long"
    val TYPE_SHORT = "short"
    /**
     * Read from the keyStock extra; it keys the market request, titles the screen and is sent with
     * the order.
     */
    private var stock = ""
    private var sector: String? = ""
    private var stockCurrency: String? = ""
    var companyName = ""
    private var exchange = ""
    private var tabLayout: TabLayout? = null
    /**
     * Owned long and short quantities; a typed quantity at or under the active side's holding
     * enables the sell or close button. The stockdetails extras set them first, and each market
     * response overwrites them from ownedQty.
     */
    private var long: Double? = 0.0
    private var short: Double? = 0.0
    /**
     * Price in the stock's own currency; multiplied by exchangeRate it gives the price in the
     * user's currency for totals and maxShares.
     */
    private var stockPrice: Double? = 0.0
    /**
     * Per-order quantity cap, checked by the text watcher, which only warns, and by onClick, which
     * refuses to send.
     */
    private var tradeVolumeLimit: Int? = 0
    /**
     * Parsed from currencyExchangeRate on the stockdetails path and from the looked-up rate in
     * each market response; it is 0f until one of those runs.
     */
    private var exchangeRate: Float? = 0f
    /**
     * Rate text handed in by the stock details screen; marketsResponse falls back to it while
     * settingsData is still null.
     */
    private var currencyExchangeRate: String? = "1"
    /**
     * Set by onClick immediately before tradeNowCall reads it into the request.
     */
    private var operation = ""
    /**
     * Starts as TYPE_LONG in initializeViews and is rewritten by the short-tab preselection,
     * initializeData and specialCondition; the text watcher passes it back into those methods.
     */
    private var operationType: String? = ""
    private var currencySymbol: String? = ""
    /**
     * Set to "short" only when an activities-path quantity starting with "Opened" mentions short;
     * initializeViews then selects the second tab.
     */
    private var checker = ""
    /**
     * copyUser and copyOrd are filled only on the activities path; tradeNowCall sends a copy trade
     * when either is non-empty.
     */
    private var copyUser: String? = ""
    private var copyOrd: String? = ""

    /**
     * Last quantity read by initializeData, 0.0 for an empty field.
     */
    var qtyValue: Double = 0.0

    /**
     * Whole number of shares the stored portfolio balance covers at the converted price;
     * quantities above it go to specialCondition.
     */
    var maxShares: Int? = 0

    /**
     * Copies of the latest market response; marketsResponse assigns these first and then copies
     * them into the working fields.
     */
    var marketCompanyName = ""
    var marketExchangeRate = "1"
    var marketStock = ""
    var marketExchange = ""
    var marketSector = ""
    var marketLong : Double = 0.0
    var marketShort : Double = 0.0
    var marketTradeVolumeLimit : Int = 0
    var marketCurrencyExchangeRate : Double = 0.0
    var marketStockPrice : Double = 0.0
    var marketStockCurrency = ""
    var userCurrency = ""
    var dataMarket = ArrayList<String>()
    /**
     * Set by specialCondition when the quantity is over maxShares but within the holding, and
     * cleared whenever the quantity fits maxShares or the field is emptied; it picks which number
     * the over-limit message reports.
     */
    var isMaxValues: Boolean = false
    //////////////////////Text Watcher////////////////////////////
    var textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Example: price 25, rate 2, text "30" shows the symbol and 1500 as the total. With
        // maxShares 40, 30 goes to initializeData; with maxShares 20, it goes to specialCondition
        // with the unrounded value.
        override fun afterTextChanged(s: Editable) {
            if (!TextUtils.isEmpty(s)) {
                // The field is parsed as a double, so "2.9" gives 2.9 for the total but 2 for the
                // comparisons below.
                var value = s.toString().toDouble()
                var finalPrice = currencySymbol + " " + AppUtils.getDecimalFormat(stockPrice!! * value * exchangeRate!!.toDouble()).toString()
                findViewById<OpenSansTextView>(R.id.finalPriceView).text = finalPrice

                val quantity = value.toInt()
                if (quantity <= maxShares!!) {
                    isMaxValues = false
                    initializeData(operationType!!)
                }else if (quantity > maxShares!!){
                    specialCondition(operationType!!,value)
                }
                // This check only shows a warning and leaves the buttons as set above; onClick
                // refuses quantities over the limit.
                if (quantity > tradeVolumeLimit!!){
                    Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout),"You have exceeded the maximum limit of ${AppUtils.getFormattedAmount(tradeVolumeLimit!!)} shares that you can trade.", Snackbar.LENGTH_LONG).show()
                }
            } else {
                // An empty field resets isMaxValues and disables both buttons, so nothing can be
                // submitted without a quantity.
                isMaxValues = false
                findViewById<OpenSansTextView>(R.id.finalPriceView).text = "$currencySymbol 0.0"
                isEnable(false,findViewById(R.id.buyOrOpenButton))
                isEnable(false,findViewById(R.id.sellOrCloseButton))
            }
        }
    }

    @SuppressLint("UseValueOf")
    override fun onClick(view: View?) {
        // In this file the listener is registered only on the two action buttons.
        when (view!!.id) {
            // "or" evaluates both sides, and either field being non-empty lets the click through.
            // The buttons themselves are enabled only after a non-zero quantity has been typed.
            R.id.buyOrOpenButton -> if (!TextUtils.isEmpty(findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString()) or !TextUtils.isEmpty(findViewById<OpenSansTextView>(R.id.finalPriceView).text.toString())) {
                var strQty = findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString()

                // The quantity is truncated before comparing. With a limit of 100, "100" and
                // "100.5" pass, while "101" is refused with a snackbar.
                if (strQty.toDouble().toInt().compareTo(tradeVolumeLimit!!) <= 0) {
                    // operation must be set before tradeNowCall, which reads it when building the
                    // request.
                    operation = OPEN
                    if (NetworkUtils.isConnected(this@TradeNowActivity)) tradeNowCall()
                    else {
                        val snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG)
                        snackbar.show()
                    }
                }
                else {
                    val snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Quantity must be lesser than limit", Snackbar.LENGTH_LONG)
                    snackbar.show()
                }
            }
            // Same checks as the buy/open button; only the operation differs.
            R.id.sellOrCloseButton -> if (!TextUtils.isEmpty(findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString()) or !TextUtils.isEmpty(findViewById<OpenSansTextView>(R.id.finalPriceView).text.toString())) {
                var strQty = findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString()
                if (strQty.toDouble().toInt().compareTo(tradeVolumeLimit!!) <= 0) {
                    operation = CLOSE
                    if (NetworkUtils.isConnected(this@TradeNowActivity)) tradeNowCall()
                    else {
                        val snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG)
                        snackbar.show()
                    }
                }
                else {
                    val snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Quantity must be lesser than limit", Snackbar.LENGTH_LONG)
                    snackbar.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_now)
        tabLayout = findViewById(R.id.tabLayout)
        // Entry animation: the new screen slides up while the previous one stays in place.
        overridePendingTransition(R.anim.slide_up, R.anim.slide_stay)
        // Both network calls are asynchronous, so initializeViews runs first on intent values and
        // the responses correct the screen later.
        settingsCall()
        initializeViews()
    }

    /**
     * Only visibility changes; tradeNowCall sends the field's text as the reason whether or not it
     * is shown.
     */
    private fun showReasonText() {
    run {
        findViewById<OpenSansEditText>(R.id.reasonEditText).visibility = View.VISIBLE
    }
}

    private fun hideReasonText() {
    run {
        findViewById<OpenSansEditText>(R.id.reasonEditText).visibility = View.GONE
    }
}

    /**
     * This method initialize the when activity is getting created!
     */
    private fun initializeViews() {


        // The value is in pixels.
        findViewById<SwitchCompat>(R.id.reason_switch).setSwitchMinWidth(150)


        // Both buttons start disabled and are enabled only by initializeData or specialCondition
        // after a quantity is typed.
        isEnable(false,findViewById(R.id.buyOrOpenButton))

        isEnable(false,findViewById(R.id.sellOrCloseButton))

        // The long side is the default; the short tab preselection below may change it.
        operationType = TYPE_LONG
        findViewById<SwitchCompat>(R.id.reason_switch).setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {
                showReasonText()
            } else {
                hideReasonText()
            }
        }

        findViewById<ImageView>(R.id.backImageView).setOnClickListener {
            onBackPressed()
        }

        if (intent.extras != null) {

            // exchange and stock must be set before marketsCall, because they are the request's
            // parameters.
            exchange = intent.getStringExtra("keyExchange")
            stock = intent.getStringExtra("keyStock")

            marketsCall()

            // The stockdetails path copies every quote value from the intent, so the screen can
            // show data before the market response arrives.
            if (intent.getStringExtra("activityName").equals("stockdetails")) {
                stock = intent.getStringExtra("keyStock")
                sector = intent.getStringExtra("keySector")
                companyName = intent.getStringExtra("keyPinUnpin")
                exchange = intent.getStringExtra("keyExchange")
                long = intent.getDoubleExtra("keyLong",0.0)
                short = intent.getDoubleExtra("keyShort",0.0)
                stockPrice = intent.getDoubleExtra("keyStockPrice",0.0)
                tradeVolumeLimit = intent.getIntExtra("keyTradeLimit",0)
                currencyExchangeRate = intent.getStringExtra("keyExchangeRate")
                stockCurrency = intent.getStringExtra("keyCurrency")
                exchangeRate = currencyExchangeRate!!.toFloat()

            }

            else if (intent.getStringExtra("activityName").equals("activities")) {

                // Rebuilds the quantity from a history label. "Bought 12 shares" becomes "12
                // shares" after substringAfter, then "12" after substringBefore, then 12. A label
                // with no matching prefix leaves value at 0.
                var qty = intent.getStringExtra("qty")
                copyUser = intent.getStringExtra("srcUserId")
                copyOrd = intent.getStringExtra("srcOrdId")
                stock = intent.getStringExtra("keyStock")
                exchange = intent.getStringExtra("keyExchange")
                var value = 0
                //Opened short 1 shares
                if(qty.contains("coins")){
                    if (qty.startsWith("Bought")){
                        var start = "Bought "
                        var end = " coins"
                        var result = qty.substringAfter(start).substringBefore(end)
                        value = result.toInt()
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())
                    }
                    else{
                        var start = "Sold "
                        var end = " coins"
                        var result = qty.substringAfter(start).substringBefore(end)
                        value = result.toInt()
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())

                    }
                }
                else if (qty.startsWith("Bought")) {
                    var start = "Bought "
                    var end = " shares"
                    var result = qty.substringAfter(start).substringBefore(end)
                    value = result.toInt()
                    findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())
                }
                else if (qty.startsWith("Sold")) {
                    var start = "Sold "
                    var end = " shares"
                    var result = qty.substringAfter(start).substringBefore(end)
                    value = result.toInt()
                    findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())

                }
                else if (qty.startsWith("Opened")){
                    Log.v("TradeNowActivity","String: "+qty)
                    // Only a short opening selects the short tab, but every "Opened" label is
                    // parsed with the "Opened short " prefix.
                    if(qty.contains("short")){
                        checker = "short"
                    }
                    var start = "Opened short "
                    var end = " shares"
                    var result = qty.substringAfter(start).substringBefore(end)
                    value = result.toInt()
                    findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())

                }
                // The text watcher is attached only at the end of this method, so these setText
                // calls do not run it and the buttons stay disabled here.
                findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())

                // On this path currencySymbol, stockPrice and exchangeRate still hold their
                // initial values, since none is set yet. The market response refills the field
                // later, and that runs the watcher with real numbers.
                var finalPrice = currencySymbol + " " + AppUtils.getDecimalFormat(value * stockPrice!! * exchangeRate!!.toDouble()).toString()
                findViewById<OpenSansTextView>(R.id.finalPriceView).text = finalPrice
            }
        }


        Log.d("Beginning List - ",Arrays.toString(dataMarket.toArray()))
        // The stored balance is read as a Float, with 0 when nothing is stored.
        var availableFunds = StoreUtils.get(this, "keyPortfolioBalance", 0f) as Float
        // Funds are divided by the converted price of one share and truncated. Example: 1000 in
        // funds, price 25 and rate 2 give 1000 / 50 = 20. It is computed here from the intent
        // values, which stay at their 0.0 defaults outside the stockdetails path, and again from
        // each market response. A zero price or rate makes the quotient infinite, which toInt
        // turns into Int.MAX_VALUE. Zero funds as well give NaN, and so 0.
        maxShares = (availableFunds / (stockPrice!!*exchangeRate!!)).toInt()
        // The header uses the intent values for now; marketsResponse rewrites title, description,
        // limit and tab labels.
        findViewById<OpenSansBoldTextView>(R.id.titleView).text = stock

        findViewById<OpenSansTextView>(R.id.descriptionView).text = companyName
        findViewById<OpenSansTextView>(R.id.limitView).text = "Limit: ${AppUtils.getFormattedAmount(tradeVolumeLimit!!)}"
        // Holdings are truncated for the tab labels, so 2.7 shows as 2.
        val longLabel = "${getString(R.string.label_long)}: ${long!!.toInt()}"
        val shortLabel = "${getString(R.string.label_short)}: ${short!!.toInt()}"

        tabLayout!!.apply {
            addTab(newTab().setText(longLabel))
            // Exchanges equal to "cry", ignoring case, get only the long tab, and the short tab is
            // never added for them.
            if (!exchange.equals("cry",true)) addTab(newTab().setText(shortLabel))
        }
        // checker is only ever "short" from the activities path.
        if(checker=="short"){
            var shortTab : TabLayout.Tab?
            shortTab = tabLayout!!.getTabAt(1)
            shortTab!!.select()
            operationType = TYPE_SHORT
        }
        // The listener is attached after the short tab is preselected, so that selection runs no
        // initializeData; operationType is set with it above. TabLayout
        // reports the old tab as unselected before the new one as selected, so the selected tab's
        // initializeData sets the final state. Both calls clear the quantity.
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) = Unit

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                when (tab!!.position) {
                    0 -> {
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText("")
                        initializeData(TYPE_LONG)
                    }
                    1 -> if (!exchange.equals("cry",true)) {
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText("")
                        initializeData(TYPE_SHORT)
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab!!.position) {
                    0 -> {
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText("")
                        initializeData(TYPE_LONG)
                    }
                    1 -> if (!exchange.equals("cry",true)) {
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText("")
                        initializeData(TYPE_SHORT)
                    }
                }
            }
        })

        // The stored currency code is shown as text, while its symbol prefixes every total; an
        // unset code is stored as "".
        var currency = StoreUtils.get(this, "currency", "") as String

        currencySymbol = AppUtils.getCurrencySymbol(this, currency)
        findViewById<OpenSansBoldTextView>(R.id.currencyView).text = currency
        // Attached after all the prefill above, so only later edits, including the market
        // response's setText, run the watcher.
        findViewById<OpenSansEditText>(R.id.inputQuantityText).addTextChangedListener(textWatcher)

        // Both buttons go to this class's onClick, which uses the view id to choose open or close.
        findViewById<OpenSansButton>(R.id.buyOrOpenButton).setOnClickListener(this)
        findViewById<OpenSansButton>(R.id.sellOrCloseButton).setOnClickListener(this)
    }

    /**
     * Reads the field again rather than taking the watcher's value, stores it in qtyValue, and
     * sets the labels and buttons for the chosen side. With a holding of 10: quantity 4 enables
     * both, 10 enables both, 15 enables only buy/open, and 0 disables both.
     */
    private fun initializeData(type: String) {
        if (type == TYPE_LONG) {

            var value: Double
            value = if (!TextUtils.isEmpty(findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString())) {
                findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString().toDouble()
            } else {
                0.0
            }
            qtyValue = value
            operationType = TYPE_LONG

            findViewById<OpenSansButton>(R.id.buyOrOpenButton).text = BUY
            findViewById<OpenSansButton>(R.id.sellOrCloseButton).text = SELL
            LogUtil.d("***** $type")

            if (qtyValue != 0.0) {
                if (qtyValue <= long!!) {
                    isEnable(true,findViewById(R.id.sellOrCloseButton))
                    isEnable(true,findViewById(R.id.buyOrOpenButton))

                } else if (qtyValue >= long!!) {
                    isEnable(true,findViewById(R.id.buyOrOpenButton))
                    isEnable(false,findViewById(R.id.sellOrCloseButton))

                }
            } else {
                isEnable(false,findViewById(R.id.buyOrOpenButton))
                isEnable(false,findViewById(R.id.sellOrCloseButton))
            }

        } else if (type == TYPE_SHORT) {
            var value: Double
            value = if (!TextUtils.isEmpty(findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString())) {
                findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString().toDouble()
            } else {
                0.0
            }
            qtyValue = value
            operationType = TYPE_SHORT
            findViewById<OpenSansButton>(R.id.buyOrOpenButton).text = OPEN
            findViewById<OpenSansButton>(R.id.sellOrCloseButton).text = CLOSE
            LogUtil.d("***** $type")

            if (qtyValue != 0.0) {
                if (qtyValue <= short!!) {
                    isEnable(true,findViewById(R.id.sellOrCloseButton))
                    isEnable(true,findViewById(R.id.buyOrOpenButton))

                } else if (qtyValue >= short!!) {
                    isEnable(true,findViewById(R.id.buyOrOpenButton))
                    isEnable(false,findViewById(R.id.sellOrCloseButton))
                }
            } else {
                isEnable(false,findViewById(R.id.buyOrOpenButton))
                isEnable(false,findViewById(R.id.sellOrCloseButton))
            }
        }
    }
    /**
     * Only called from specialCondition, with either the holding or maxShares.
     */
    private fun showErrorMessageOnLimit(limit: Int?) {
        Snackbar.make(findViewById(R.id.coordinatorLayout), "You have exceeded the maximum vol of $limit shares that you can trade.", Snackbar.LENGTH_LONG).show()
    }
    /**
     * Called only when the quantity exceeds maxShares, so buy/open is disabled in every branch.
     * Example with maxShares 20 and a holding of 50: typing "3" fits and clears isMaxValues. "30"
     * is within the holding, so sell stays enabled, the 20 cap is shown and isMaxValues is set.
     * "300" disables both and reports 50 because the previous keystroke set isMaxValues.
     */
    private fun specialCondition(type: String,value : Double) {

        if (type == TYPE_LONG) {
            operationType = TYPE_LONG

            findViewById<OpenSansButton>(R.id.buyOrOpenButton).text = BUY
            findViewById<OpenSansButton>(R.id.sellOrCloseButton).text = SELL
            LogUtil.d("***** $type")


            if (value != 0.0) {
                if (value <= long!!) {
                    isEnable(true,findViewById(R.id.sellOrCloseButton))
                    isEnable(false,findViewById(R.id.buyOrOpenButton))
                    Snackbar.make(findViewById(R.id.coordinatorLayout), "You can buy max vol of ${AppUtils.getFormattedAmount(maxShares!!)} shares today.", Snackbar.LENGTH_LONG).show()
                    isMaxValues = true
                } else if (value >= long!!) {
                    isEnable(false,findViewById(R.id.buyOrOpenButton))
                    isEnable(false,findViewById(R.id.sellOrCloseButton))
                    if(isMaxValues) showErrorMessageOnLimit(long!!.toInt()) else showErrorMessageOnLimit(maxShares)
                }
            } else {
                isEnable(false,findViewById(R.id.buyOrOpenButton))
                isEnable(false,findViewById(R.id.sellOrCloseButton))
            }
        } else if (type == TYPE_SHORT) {
            operationType = TYPE_SHORT
            findViewById<OpenSansButton>(R.id.buyOrOpenButton).text = OPEN
            findViewById<OpenSansButton>(R.id.sellOrCloseButton).text = CLOSE
            LogUtil.d("***** $type")

            if (value != 0.0) {
                if (value <= short!!) {
                    isEnable(true,findViewById(R.id.sellOrCloseButton))
                    isEnable(false,findViewById(R.id.buyOrOpenButton))
                    Snackbar.make(findViewById(R.id.coordinatorLayout), "You can buy max vol of ${AppUtils.getFormattedAmount(maxShares!!)} shares today.", Snackbar.LENGTH_LONG).show()
                    isMaxValues = true
                } else if (value >= short!!) {
                    isEnable(false,findViewById(R.id.buyOrOpenButton))
                    isEnable(false,findViewById(R.id.sellOrCloseButton))
                    if(isMaxValues)showErrorMessageOnLimit(short!!.toInt()) else showErrorMessageOnLimit(maxShares!!)
                }
            } else {
                isEnable(false,findViewById(R.id.buyOrOpenButton))
                isEnable(false,findViewById(R.id.sellOrCloseButton))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finish is called after the default back handling.
        finish()
    }

    /**
     * Disabled buttons are dimmed to half opacity as well as made non-clickable.
     */
    private fun isEnable(enable: Boolean, button: Button) {
        if (enable) {
            button.isEnabled = true
            button.alpha = 1.0f
        } else {
            button.alpha = 0.5f
            button.isEnabled = false
        }
    }

    /**
     * Sends the order with the current shared fields. operation comes from onClick and
     * operationType comes from the active tab.
     */
    private fun tradeNowCall() {
        // The progress indicator is hidden in both callbacks, so a hung request keeps it on
        // screen.
        var progress = Progress.getInstance()
        progress.showProgress(this)
        Log.v("LOGIN_USER_ID", StoreUtils.get(this, "userID", "N/A") as String)
        // The price is sent in the stock's own currency, formatted but not converted.
        val price = AppUtils.getDecimalFormat(stockPrice!!)
        val reason = findViewById<OpenSansEditText>(R.id.reasonEditText).text.toString()
        // The round trip through Int sends the quantity without leading zeros, so "007" becomes
        // "7", and truncated as the text watcher checks it, so "2.9" becomes "2".
        val qty = findViewById<OpenSansEditText>(R.id.inputQuantityText).text.toString().toDouble().toInt().toString()

        val cli = RetrofitClient2(this@TradeNowActivity).getClient()
        val services = cli!!.create(EndPoints::class.java)
        val call: Call<Any>?
        call = if (copyUser!!.equals("") && copyOrd!!.equals("")) services.tradeNow(Trade(stockCurrency!!, exchange, operation, price.toString(), qty, sector, stock, operationType!!, reason))
        else services.copyTradeNow(CopyTrade(stockCurrency!!, exchange, operation, price.toString(), qty, sector, stock, operationType!!, reason, copyUser!!, copyOrd!!))

        call!!.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                LogUtil.d("onResponse ()")
                progress.hideProgress()

                if (response != null) {
                    if (response.isSuccessful) {
                        // Only status 200 shows the confirmation and closes the screen; another
                        // 2xx code hides the progress and leaves the screen open.
                        if (response.code() == 200) {
                            Toast.makeText(this@TradeNowActivity, "Your order has been submitted and will be excecuted in due time", Toast.LENGTH_LONG).show()
                            finish()
                        }

                    } else {
                        // Stays empty unless the error body parses as an object with status.msg;
                        // the toast then shows an empty message.
                        var msg = ""
                        // 400 and 500 bodies are read the same way; errorBody can be read only
                        // once, and it is read once per branch.
                        if (response.code() == 400) {
                            LogUtil.d("errorBody $response")
                            val bodyString = response.errorBody()!!.string()
                            try {
                                val jsonObject = JSONObject(bodyString)
                                val status = jsonObject.getJSONObject("status")
                                msg = status.getString("msg")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (response.code() == 401) {

                            // refreshApp finishes the activity, and the finish below runs again on
                            // the same instance.
                            refreshApp()
                        } else if (response.code() == 500) {
                            LogUtil.d("errorBody $response")
                            val bodyString = response.errorBody()!!.string()
                            try {
                                val jsonObject = JSONObject(bodyString)
                                val status = jsonObject.getJSONObject("status")
                                msg = status.getString("msg")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                        }
                        // Every unsuccessful status ends by closing the screen, whatever message
                        // was found.
                        Toast.makeText(this@TradeNowActivity, msg, Toast.LENGTH_LONG).show()
                        finish()
                    }
                }
            }

            // A transport failure only hides the progress and logs, so the user stays on the
            // screen and can retry.
            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                progress.hideProgress()
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
            }
        })
    }

    /**
     * Hands the session refresh to AppUtils and closes this screen.
     */
    private fun refreshApp() {
        AppUtils.refreshTheSession(this@TradeNowActivity)
        finish()
    }

    /**
     * Loads the settings that hold the currency exchange table and banner data.
     */
    private fun settingsCall(){
        LogUtil.d("*** settingsCall() ***")
        val cli = RetrofitClient2(this@TradeNowActivity).getClient()
        val services = cli!!.create(EndPoints::class.java)
        val call = services.settings()

        call.enqueue(object : Callback<SettingResponse> {
            override fun onResponse(call: Call<SettingResponse>?, response: Response<SettingResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    // The market request is queued before settingsResponse runs. Retrofit delivers
                    // its callback later on the main thread, so settingsData is already set when
                    // marketsResponse reads the exchange table. The earlier marketsCall from
                    // initializeViews can return before settings arrive. In that case it keeps the
                    // rate passed in (or 1) until this later market response brings the table's
                    // rate.
                    if (NetworkUtils.isConnected(this@TradeNowActivity)) marketsCall()
                    else {
                        Snackbar.make(findViewById(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                    Log.d("settingsresponse","called after this")
                    // Any exception in settingsResponse, such as a missing nested field, is caught
                    // below, so the screen keeps its fallback rate.
                    settingsResponse(response)
                }
                catch (es : Exception){
                    es.printStackTrace()
                }
            }

            // Markets are still requested after a settings failure, so the screen fills with the
            // fallback rate.
            override fun onFailure(call: Call<SettingResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
                Log.d("settingsfailure","***************")
                try {
                    if (NetworkUtils.isConnected(this@TradeNowActivity)) marketsCall()
                    else {
                        Snackbar.make(findViewById(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                    }
                    catch (es : Exception){
                        es.printStackTrace()
                    }
            }
        })
    }

    /**
     * Stores the settings and saves the menu banner image and link under keyBannerImage and
     * keyBannerLink.
     */
    private fun settingsResponse(response: Response<SettingResponse>?) {

        Log.d("Settings Response ","--------------")
        if (response!!.isSuccessful) {
            var settingsResponse : SettingResponse? = response?.body()
            if (response.code() == 200) {
                LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")
                // A body without data throws here, and settingsCall catches it, leaving
                // settingsData null.
                val data = settingsResponse!!.data!!
                if (data != null) {
                    // settingsData is set before the banner fields are read, so a missing banner
                    // field throws after the exchange table is already available.
                    settingsData = settingsResponse.data!!
                    var imageUrl: String = settingsData!!.bannerSettings!!.android!!.menuBanner!!.image!!
                    StoreUtils.set(this@TradeNowActivity, "keyBannerImage", imageUrl)
                    var bannerUrl: String = settingsData!!.bannerSettings!!.android!!.menuBanner!!.url!!
                    StoreUtils.set(this@TradeNowActivity, "keyBannerLink", bannerUrl)
                }
            }
        }
        else if (response.code() == 400) {
            LogUtil.d("StockResponse : ${Gson().toJson(response.errorBody()!!.string())}")
        } else if (response.code() == 401) {
            LogUtil.d("StockResponse : ${Gson().toJson(response.errorBody()!!.string())}")
            refreshApp()
        }

        Log.d("settingsdataorig",settingsData.toString())
    }

    /**
     * The list is returned as soon as the request is queued, before any response. The callback's
     * assignment only rebinds its own local variable.
     */
    private fun marketsCall() : ArrayList<String>{
        LogUtil.d("*** marketsCall() ***")
        var marketValues = ArrayList<String>()
        val cli = RetrofitClient2(this@TradeNowActivity).getClient()
        val services = cli!!.create(EndPoints::class.java)
        val call = services.markets(exchange,stock)

        call.enqueue(object : Callback<MarketResponse> {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onResponse(call: Call<MarketResponse>?, response: Response<MarketResponse>?) {
                Log.d("onResponse() market", response.toString())
                // The body is only logged here; marketsResponse does the parsing.
                var mStatus = response!!.body()
                Log.d("MSTATUS", mStatus?.status.toString())
                var mData = response.body()
                Log.d("MMARKET", mData?.data.toString())
                Log.d("stockpriceamarket",stockPrice.toString())
                try {
                    // An exception inside marketsResponse leaves every field assigned before it in
                    // place and the rest unchanged.
                    marketValues = marketsResponse(response)
                }
                catch (es : Exception){
                    es.printStackTrace()
                }
            }

            override fun onFailure(call: Call<MarketResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() market${t!!.localizedMessage}")
            }
        })
        return marketValues
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun marketsResponse(response: Response<MarketResponse>?) : ArrayList<String>{
        Log.d("Markets Response ","---------------------------")
        var marketValues = ArrayList<String>()

        if (response!!.isSuccessful) {
            var marketResponse : MarketResponse? = response?.body()
            Log.d("MRESPONSE",marketResponse.toString())
            LogUtil.d("marketsResponse : ${response.code()} : ${response.message()}")
            if (response.code() == 200) {

                LogUtil.d("RAW ==  ${response.raw()}\nResponse BODY == ${Gson().toJson(response.body())}")
                // A successful response without data throws here, and the caller catches it.
                val data = marketResponse!!.data!!
                // Read before getExchangeRate below, which keys its lookup on this value.
                userCurrency = StoreUtils.get(this,"currency","TI") as String

                if (data != null) {
                    Log.d("market data","recvd")
                    marketSector = data.sector!!
                    sector = marketSector
                    Log.d("Sector - ",marketSector)
                    marketCompanyName = data.company!!
                    companyName = marketCompanyName
                    findViewById<OpenSansBoldTextView>(R.id.titleView).text = stock

                    findViewById<OpenSansTextView>(R.id.descriptionView).text = companyName
                    Log.d("Company Name 2 - ",marketCompanyName)
                    marketLong = data.ownedQty!!._long
                    long = marketLong
                    marketShort = data.ownedQty!!._short
                    short = marketShort
                    // The tab count tells whether a short tab exists. With one tab, its current
                    // label decides which holding it shows.
                    if(tabLayout!!.getTabCount()==2){
                        tabLayout!!.getTabAt(0)!!.text = "${getString(R.string.label_long)}: ${long!!.toInt()}"
                        tabLayout!!.getTabAt(1)!!.text = "${getString(R.string.label_short)}: ${short!!.toInt()}"
                    }
                    else if(tabLayout!!.getTabCount()==1){
                        if(tabLayout!!.getTabAt(0)!!.text!!.contains(getString(R.string.label_long))){
                            tabLayout!!.getTabAt(0)!!.text = "${getString(R.string.label_long)}: ${long!!.toInt()}"
                        }
                        else{
                            tabLayout!!.getTabAt(0)!!.text = "${getString(R.string.label_short)}: ${short!!.toInt()}"
                        }
                    }
                    marketTradeVolumeLimit = data.tradeVolumeLimit
                    // The limit goes through its string form into the Int? field.
                    tradeVolumeLimit = marketTradeVolumeLimit.toString().toInt()
                    findViewById<OpenSansTextView>(R.id.limitView).text = "Limit: ${AppUtils.getFormattedAmount(tradeVolumeLimit!!)}"
                    // Returned in the order company, limit, short holding, long holding.
                    marketValues.add(data.company!!)
                    marketValues.add(data.tradeVolumeLimit.toString())
                    marketValues.add(data.ownedQty!!._short.toString())
                    marketValues.add(data.ownedQty!!._long.toString())
                    Log.d("Response List - ",Arrays.toString(marketValues.toArray()))
                    Log.d("Trade Volume Limit - ",tradeVolumeLimit.toString())

                    // stockCurrency is the other key of the rate lookup, so it must be set before
                    // getExchangeRate runs.
                    marketStockCurrency = data.stock!!.currency!!
                    stockCurrency = marketStockCurrency

                    LogUtil.d("userCurrency $userCurrency\n stockCurrency $marketStockCurrency")
                    Log.d("before randomdata","called after this")
                    // This only sums and logs each currency's rates, once settings are in. Every
                    // pair is dereferenced, so a missing rate throws here. That stops this method
                    // before exchangeRate and stockPrice are updated.
                    if (settingsData != null) logExchangeRateSums()
                    Log.d("after randomdata","called")
                    // This must follow the assignments of userCurrency and stockCurrency above,
                    // since the lookup is keyed on both. Until settings are in, the rate the
                    // stock details passed (or 1) is kept.
                    marketExchangeRate = if (settingsData != null) getExchangeRate(settingsData!!)!! else currencyExchangeRate!!
                    exchangeRate = marketExchangeRate.toFloat()


                    marketCurrencyExchangeRate = marketExchangeRate.toDouble()

                    marketStockPrice = data.stock!!.price!!
                    stockPrice = marketStockPrice
                    var availableFunds = StoreUtils.get(this, "keyPortfolioBalance", 0f) as Float
                    // Recomputed with the fresh price and rate, so the watcher run by setText
                    // below compares against the new cap.
                    maxShares = (availableFunds / (stockPrice!!*exchangeRate!!)).toInt()
                    var closeValue= marketStockPrice * marketCurrencyExchangeRate
                    LogUtil.d("***Currency Symbol Added")

                    var minimumRangeValue : Double = if (marketExchange.equals("cry",true))
                        data.stock!!.low!!.toDouble()
                    else
                        ((data.stock!!.low!!.toDouble()) * marketCurrencyExchangeRate)

                    var maximumRangeValue : Double = if (exchange.equals("cry",true))
                        data.stock!!.high!!.toDouble()
                    else
                        ((data.stock!!.high!!.toDouble()) * marketCurrencyExchangeRate)

                    var openValue : Double = if (exchange.equals("cry",true))
                        data.stock!!.open!!.toDouble()
                    else
                        ((data.stock!!.open!!.toDouble()) * marketCurrencyExchangeRate)


                    var finalLongValue = "L: ${AppUtils.getFormattedAmount(data.ownedQty!!._long)}"
                    var finalShortValue = "S: ${AppUtils.getFormattedAmount(data.ownedQty!!._short)}"

                    // Same label parsing as initializeViews. Because the watcher is attached by
                    // now, each setText recomputes the total and buttons from the values just
                    // updated. Here an "Opened" label does not change checker.
                    var qty = intent.getStringExtra("qty")
                    if(qty.contains("coins")){
                        if (qty.startsWith("Bought")){
                            var start = "Bought "
                            var end = " coins"
                            var result = qty.substringAfter(start).substringBefore(end)
                            var value = result.toInt()
                            findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())
                        }
                        else{
                            var start = "Sold "
                            var end = " coins"
                            var result = qty.substringAfter(start).substringBefore(end)
                            var value = result.toInt()
                            findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())

                        }
                    }
                    else if (qty.startsWith("Bought")) {
                        var start = "Bought "
                        var end = " shares"
                        var result = qty.substringAfter(start).substringBefore(end)
                        var value = result.toInt()
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())
                    }
                    else if (qty.startsWith("Sold")) {
                        var start = "Sold "
                        var end = " shares"
                        var result = qty.substringAfter(start).substringBefore(end)
                        var value = result.toInt()
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())

                    }
                    else if (qty.startsWith("Opened")){
                        var start = "Opened short "
                        var end = " shares"
                        var result = qty.substringAfter(start).substringBefore(end)
                        var value = result.toInt()
                        findViewById<OpenSansEditText>(R.id.inputQuantityText).setText(value.toString())
                    }

                }
                else {
                    Log.d("Data not recvd","Data not recvd")
                }
            }
        }
        else if (response.code() == 400) {
            LogUtil.d("StockResponse : ${Gson().toJson(response.errorBody()!!.string())}")
        } else if (response.code() == 401) {
            LogUtil.d("StockResponse : ${Gson().toJson(response.errorBody()!!.string())}")
            refreshApp()
        }

        return marketValues
    }

    /**
     * Adds the ten Float rates in each of seven currency rows and logs the seven sums. The result
     * is used only for logging.
     */
    private fun logExchangeRateSums() {

        var usdAmt : Float = (settingsData!!.currencyExchanges!!.USD!!.AUD!!+settingsData!!.currencyExchanges!!.USD!!.CNY!!+settingsData!!.currencyExchanges!!.USD!!.EUR!!+settingsData!!.currencyExchanges!!.USD!!.GBP!!+settingsData!!.currencyExchanges!!.USD!!.HKD!!+settingsData!!.currencyExchanges!!.USD!!.INR!!+settingsData!!.currencyExchanges!!.USD!!.MYR!!+settingsData!!.currencyExchanges!!.USD!!.RUB!!+settingsData!!.currencyExchanges!!.USD!!.SGD!!+settingsData!!.currencyExchanges!!.USD!!.THB!!)
        var audAmt : Float = (settingsData!!.currencyExchanges!!.AUD!!.USD!!+settingsData!!.currencyExchanges!!.AUD!!.CNY!!+settingsData!!.currencyExchanges!!.AUD!!.EUR!!+settingsData!!.currencyExchanges!!.AUD!!.GBP!!+settingsData!!.currencyExchanges!!.AUD!!.HKD!!+settingsData!!.currencyExchanges!!.AUD!!.INR!!+settingsData!!.currencyExchanges!!.AUD!!.MYR!!+settingsData!!.currencyExchanges!!.AUD!!.RUB!!+settingsData!!.currencyExchanges!!.AUD!!.SGD!!+settingsData!!.currencyExchanges!!.AUD!!.THB!!)
        var cnyAmt : Float = (settingsData!!.currencyExchanges!!.CNY!!.USD!!+settingsData!!.currencyExchanges!!.CNY!!.AUD!!+settingsData!!.currencyExchanges!!.CNY!!.EUR!!+settingsData!!.currencyExchanges!!.CNY!!.GBP!!+settingsData!!.currencyExchanges!!.CNY!!.HKD!!+settingsData!!.currencyExchanges!!.CNY!!.INR!!+settingsData!!.currencyExchanges!!.CNY!!.MYR!!+settingsData!!.currencyExchanges!!.CNY!!.RUB!!+settingsData!!.currencyExchanges!!.CNY!!.SGD!!+settingsData!!.currencyExchanges!!.CNY!!.THB!!)
        var gbpAmt : Float = (settingsData!!.currencyExchanges!!.GBP!!.USD!!+settingsData!!.currencyExchanges!!.GBP!!.AUD!!+settingsData!!.currencyExchanges!!.GBP!!.EUR!!+settingsData!!.currencyExchanges!!.GBP!!.CNY!!+settingsData!!.currencyExchanges!!.GBP!!.HKD!!+settingsData!!.currencyExchanges!!.GBP!!.INR!!+settingsData!!.currencyExchanges!!.GBP!!.MYR!!+settingsData!!.currencyExchanges!!.GBP!!.RUB!!+settingsData!!.currencyExchanges!!.GBP!!.SGD!!+settingsData!!.currencyExchanges!!.GBP!!.THB!!)
        var hkdAmt : Float = (settingsData!!.currencyExchanges!!.HKD!!.USD!!+settingsData!!.currencyExchanges!!.HKD!!.AUD!!+settingsData!!.currencyExchanges!!.HKD!!.EUR!!+settingsData!!.currencyExchanges!!.HKD!!.CNY!!+settingsData!!.currencyExchanges!!.HKD!!.GBP!!+settingsData!!.currencyExchanges!!.HKD!!.INR!!+settingsData!!.currencyExchanges!!.HKD!!.MYR!!+settingsData!!.currencyExchanges!!.HKD!!.RUB!!+settingsData!!.currencyExchanges!!.HKD!!.SGD!!+settingsData!!.currencyExchanges!!.HKD!!.THB!!)
        var inrAmt : Float = (settingsData!!.currencyExchanges!!.INR!!.USD!!+settingsData!!.currencyExchanges!!.INR!!.AUD!!+settingsData!!.currencyExchanges!!.INR!!.EUR!!+settingsData!!.currencyExchanges!!.INR!!.CNY!!+settingsData!!.currencyExchanges!!.INR!!.GBP!!+settingsData!!.currencyExchanges!!.INR!!.HKD!!+settingsData!!.currencyExchanges!!.INR!!.MYR!!+settingsData!!.currencyExchanges!!.INR!!.RUB!!+settingsData!!.currencyExchanges!!.INR!!.SGD!!+settingsData!!.currencyExchanges!!.INR!!.THB!!)
        var sgdAmt : Float = (settingsData!!.currencyExchanges!!.SGD!!.USD!!+settingsData!!.currencyExchanges!!.SGD!!.AUD!!+settingsData!!.currencyExchanges!!.SGD!!.EUR!!+settingsData!!.currencyExchanges!!.SGD!!.CNY!!+settingsData!!.currencyExchanges!!.SGD!!.GBP!!+settingsData!!.currencyExchanges!!.SGD!!.HKD!!+settingsData!!.currencyExchanges!!.SGD!!.MYR!!+settingsData!!.currencyExchanges!!.SGD!!.RUB!!+settingsData!!.currencyExchanges!!.SGD!!.INR!!+settingsData!!.currencyExchanges!!.SGD!!.THB!!)

        LogUtil.d("usdr $usdAmt\n audr $audAmt\n cnyr $cnyAmt\n gdpr $gbpAmt\n hkdr $hkdAmt\n inrr $inrAmt\n sgdr $sgdAmt")

    }

    /**
     * Serializes the exchange table with Gson so currency codes can be used as JSON keys, then
     * reads the table at stockCurrency, then userCurrency. Example: stock in USD and user in INR
     * returns the USD row's INR entry as text. Matching currencies, a missing row or a missing
     * entry all return "1".
     */
    private fun getExchangeRate(data: Settings): String? {
        var value : String ="1"
        if(data.currencyExchanges != null){
            val json = Gson().toJson(data?.currencyExchanges!!)
            val jsonObject = JSONObject(json)
            LogUtil.d("jsonObject" + "  :  " + jsonObject)
            if (userCurrency != stockCurrency) {
                LogUtil.d("userCurrency != stockCurrency")
                if (jsonObject.has(stockCurrency)) {
                    LogUtil.d("jsonObject.has(stockCurrency)")
                    val stockObject = jsonObject.getJSONObject(stockCurrency)
                    if (stockObject.has(userCurrency)) {
                        value = stockObject.getString(userCurrency)
                        LogUtil.d("stockObject.has(userCurrency) $value")
                    }
                    println(value)
                }
            }
            else{
                LogUtil.d("userCurrency != stockCurrency FAiled")
                // Equal currencies need no conversion, so the rate is 1.
                value= "1"
            }

        }
        return value
    }



}

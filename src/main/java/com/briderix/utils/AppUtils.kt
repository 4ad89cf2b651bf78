/*
 * Holds stateless helpers for UI screens. They check connectivity and start the home or splash
 * screen, and they build initials and amount, percentage and currency text. They also pick
 * colours, drawables and image paths from a value, exchange, level or sector, and load images with
 * Glide, falling back to a second image if the first fails. Several helpers chain:
 * getSymbolAndPrice and getChangeIconAndValue round with getDecimalFormat first, then group with
 * getFormattedAmount, so the text shows at most two decimals.
 */
package com.briderix.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.util.Patterns
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.briderix.R
import com.briderix.activity.SplashActivity

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

object AppUtils {

    /*
    * NETWORK INFO
    * */
    private fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        // activeNetworkInfo is null when there is no default network, which is why the return type
        // is nullable.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }

    /*
    * CHECK NETWORK CONNECTION
    * */
    fun isConnected(context: Context): Boolean {
        val activeNetwork = getActiveNetworkInfo(context)
        // No network and a network that is present but not yet connected both give false.
        return activeNetwork != null && activeNetwork.isConnected

    }

    /*
    * GO TO HOME SCREEN
    * */
    fun gotoHomeScreen(context: Context) {

        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        // NEW_TASK lets this start from a non-Activity context such as an application context.
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(homeIntent)
    }

    /*
    * REFRESH THE SESSION
    * */
    fun refreshTheSession(context: Context) {
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // NEW_TASK together with CLEAR_TASK empties the current task, so SplashActivity becomes
        // its only screen and Back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    /*
    * GET LETTERS FROM THE NAME
    * */
    fun getLettersFromName(name: String): String {
        var letters = ""
        try {
            // Runs of spaces count as one separator after trimming. For example, "ada  lee king"
            // gives three words and "AK", and "a b c d" gives "AB".
            letters = name.trim().split(" +".toRegex()).let {
                when (it.size) {
                    0 -> {
                        /* no words */
                        ""
                    }
                    1 -> {
                        /* first letter */
                        it[0][0].toString().trim().uppercase(Locale.getDefault())
                    }
                    2 -> {
                        /* capitalise first letters */
                        (it[0][0].toString() + it[1][0].toString()).uppercase(Locale.getDefault())
                    }
                    3 -> {
                        /* capitalise first and last letters */
                        (it[0][0].toString() + it[it.size - 1][0].toString()).uppercase(Locale.getDefault())
                    }
                    else -> {
                        /* capitalise first letters of the first two words */
                        (it[0][0].toString() + it[1][0].toString()).uppercase(Locale.getDefault())
                    }
                }
            }
            // A blank name splits into one empty word. Reading its first character throws, and the
            // catch below returns "".
            return letters
        } catch (e: Exception) {
            e.printStackTrace()
            return letters
        }

    }

    /*
    * CURRENCY FORMAT
    * */
    fun currencyFormats(number: String): String {
        var res = ""
        // Non-numeric text throws NumberFormatException here, and that exception is not caught.
        var value = number.toDouble()
        when {
            // Negative values also fall here and print in plain Double form, so 500 gives "500.0".
            // For NaN no branch matches, so the result stays "".
            value < 1000 -> {
                res = value.toString()
            }
            value >= 1000 && value < 1000000 -> {
                value /= 1000
                // The value is divided down and kept to two decimals: 1234567 becomes 1234.567 and
                // prints "1234.57K", and 2500000 prints "2.50M". String.format uses the default
                // locale, so the decimal mark can differ by device.
                res = String.format("%.2fK", value)
            }
            value >= 1000000 && value < 1000000000 -> {
                value /= 1000000
                res = String.format("%.2fM", value)
            }
            value >= 1000000000 -> {
                value /= 1000000000
                res = String.format("%.2fB", value)
            }
        }
        return res
    }

    /*
    * FORMATTED VALUES
    * */
    fun getFormattedAmount(amount: Double): String {
        // The US number format groups with commas and keeps up to three decimals, so 1234567.891
        // gives "1,234,567.891".
        val formatter = NumberFormat.getNumberInstance(Locale.US)
        return formatter.format(amount)
    }

    fun getFormattedAmount(amount: Int): String = getFormattedAmount(amount.toDouble())

    /*
    * FORMATTED AMOUNT
    * */
    fun addCurrencyToValue(context: Context, amount: Double): String {
        // Context is not read here, and the result carries no symbol: 1500.5 gives "1,500.5".
        return getFormattedAmount(amount)
    }

    fun getSymbolAndPrice(context: Context, currency: String, amount: Double): String {
        // The amount is first cut to two decimals, then grouped. With symbol S, 1234.567 gives "S
        // 1,234.57", because getCurrencySymbol adds the space.
        return getCurrencySymbol(context, currency) + getFormattedAmount(getDecimalFormat(amount))
    }


    /*
    * GET CURRENCY SYMBOL
    * */
    fun getCurrencySymbol(context: Context, userCurrency: String): String {

        var currencySymbol = ""
        // The mapping file is read and parsed again on every call, with no caching.
        val inputString = JsonUtil.parseFileToString(context, "mappingsFile.json")
        val currenciesData = JsonUtil.getCurrencyData(inputString)

        for (i in 0 until currenciesData.size) {
            val currencyCode = currenciesData[i].code
            // The loop does not stop at a match, so the last entry with this code wins. When a
            // match has a null symbol_native, the !! on the next line throws.
            if (currencyCode == userCurrency) {
                currencySymbol = currenciesData[i].symbol_native!!
            }
        }
        Log.d("currencysymbol", currencySymbol)
        // A trailing space is always added, so an unknown code returns " ".
        return "$currencySymbol "
    }


    /*
    * DECIMAL FORMAT
    * */
    fun getDecimalFormat(value: Double): Double {
        // "#.##" keeps at most two decimals and rounds half-even, so 3.14159 gives 3.14 and 0.125
        // gives 0.12. US symbols keep the point that toDouble reads, whatever the device locale.
        val decimalFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        return decimalFormat.format(value).toDouble()
    }

    /*
    * LOAD IMAGES USING GLIDE
    * */
    fun loadImages(context: Context, url: Any, imageView: ImageView) {
        val requestOptions = RequestOptions()
        try {
            // The request uses default options. An exception thrown while starting it is printed,
            // not rethrown.
            Glide.with(context).load(url).apply(requestOptions).into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * LOAD STOCK ICO WITH SECTORS LOGO ON ERROR, RESTRICTING BROKEN STOCK LOGO
    * */
    fun loadStockORSectorImages(context: Context, url: Any, sectorURL: Any, imageView: ImageView) {
        try {
            // If the first image fails, the error request loads sectorURL instead. Both requests
            // fit-center and use DiskCacheStrategy.ALL, so source and transformed images are both
            // cached.
            Glide.with(context).load(url)
                .error(Glide.with(context).load(sectorURL)
                    .apply(RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)))
                .apply(RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * CHANGE COLOR
    * */
    fun getChangeColor(value: Double): Int {
        // Comparisons with NaN are all false, so NaN alone reaches the else colour.
        return when {
            value > 0 -> Color.parseColor("#4CAF50")
            value < 0 -> Color.parseColor("#F44336")
            value == 0.0 -> Color.parseColor("#90A4AE")
            else -> Color.parseColor("#FFFFFF")
        }
    }

    /*
    * CHANGE ARROW
    * */
    fun getChangeArrow(context: Context, value: Double): String {
        // NaN gives "", since none of the three comparisons holds for it.
        val changeArrow = when {
            value > 0 -> context.getString(R.string.symbol_arrow_up)
            value < 0 -> context.getString(R.string.symbol_arrow_down)
            value == 0.0 -> context.getString(R.string.symbol_arrow_neutral)
            else -> ""
        }
        return changeArrow
    }

    /*
    * CHANGE ICON & VALUE
    * */
    fun getChangeIconAndValue(context: Context, value: Double): String {

        val changeIcon =
            (when {
                value > 0 -> context.getString(R.string.symbol_arrow_up)
                value < 0 -> context.getString(R.string.symbol_arrow_down)
                value == 0.0 -> context.getString(R.string.symbol_arrow_neutral)
                else -> ""
            }) + " " + getFormattedAmount(getDecimalFormat(value)) + "%"

        return changeIcon
    }

    /*
    * STOCK URL
    * */
    fun getStockImageUrl(exchange: String, stock: String): String {
        // Both parts are concatenated as given, with no encoding, so spaces or slashes in them
        // change the path.
        return "https://cdn.example/assets/images/exchanges/" + exchange + "/" + stock + ".png"
    }

    /*
    * SECTOR URL
    * */
    fun getSectorImageUrl(sector: String): String {
        return "https://cdn.example/assets/images/sectors/" + sector + ".jpg"
    }

    /*
    * EXCHANGE IMAGE
    * */
    fun getExchangeImage(code: String): Int {
        // Matching is case-sensitive, and any code not listed, including upper-case ones, falls
        // back to the round launcher icon.
        return when (code) {
            "asx" -> R.drawable.ic_stock_asx
            "cry" -> R.drawable.ic_stock_cry
            "lse" -> R.drawable.ic_stock_ise
            "nse" -> R.drawable.ic_stock_nse
            "sgx" -> R.drawable.ic_stock_sgx
            "shx" -> R.drawable.ic_stock_shx
            "szx" -> R.drawable.ic_stock_szx
            "nsdq" -> R.drawable.ic_stock_nsdq
            "nyse" -> R.drawable.ic_stock_nyse
            "sehk" -> R.drawable.ic_stock_sehk
            else -> R.mipmap.ic_launcher_round
        }
    }

    /*
    * STRIP HTML TAGS
    * */
    fun removeHTML(html: String): Spanned? {
        // FROM_HTML_MODE_LEGACY needs API 24, so older devices use the one-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

    /*
    * VALIDATE EMAIL
    * */
    fun isValidMail(email: String): Boolean {
        // matches() requires the whole string to fit the pattern, so surrounding spaces make it
        // fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /*
    * VALIDATE MOBILE NUMBER
    * */
    fun isValidMobile(phone: String): Boolean {
        // As with email, the whole string must match Patterns.PHONE.
        return Patterns.PHONE.matcher(phone).matches()
    }

    /*
    * GET BACKGROUND ICON
    * */
    fun getChangeBGIcon(value: Double): Int {
        // The initial value is what NaN returns, since none of the three branches below applies to
        // it.
        var drawable = R.drawable.ic_circle_positive

        if (value > 0) {
            drawable = R.drawable.ic_circle_positive
        } else if (value < 0) {
            drawable = R.drawable.ic_circle_negative
        } else if (value == 0.0) {
            drawable = R.drawable.ic_circle_neutral
        }
        return drawable
    }

    /*
    * GET HOME TOP-LEVEL BACKGROUND COLOR
    * */
    fun getHomeBGColor(level: Int): String {
        // Levels 0 and 1 share a colour, and any level outside 0 to 5 gets the fallback colour.
        return when (level) {
            0 -> {
                "#ffce55" /* rookie */
            }
            5 -> {
                "#e9573e" /* pro */
            }
            4 -> {
                "#36bc9b" /* semi pro */
            }
            3 -> {
                "#d870ad" /* experienced */
            }
            2 -> {
                "#3baeda" /* beginner */
            }
            1 -> {
                "#ffce55" /* rookie */
            }
            else -> {
                "#912379"
            }
        }
    }

    /*
    * LEVEL NAME
    * */
    fun getLevelType(level: Int): String {
        // Levels outside 0 to 5 get an empty name, which callers may show as blank.
        return when (level) {
            0 -> "Rookie Trader"
            1 -> "Rookie Trader"
            2 -> "Beginner Trader"
            3 -> "Experienced Trader"
            4 -> "Semi-Pro Trader"
            5 -> "Pro Trader"
            else -> ""
        }
    }

    /*
    * LEVEL BADGE URL
    * */
    fun getLevelUrl(level: Int): String {
        // Levels 0 and 1 share the first badge, and other levels get "".
        return when (level) {
            0 -> "https://cdn.example/assets/images/badges/badge-1.png"
            5 -> "https://cdn.example/assets/images/badges/badge-5.png"
            4 -> "https://cdn.example/assets/images/badges/badge-4.png"
            3 -> "https://cdn.example/assets/images/badges/badge-3.png"
            2 -> "https://cdn.example/assets/images/badges/badge-2.png"
            1 -> "https://cdn.example/assets/images/badges/badge-1.png"
            else -> ""
        }
    }

    /*
    * COLOR BY SECTOR ID
    * */
    fun getSectorColor(sector: Int): String {
        // Several sector ids share one colour, and ids not listed get the fallback colour.
        return when (sector) {
            1 -> "#1361C3"
            17 -> "#B42D1C"
            35 -> "#912379"
            12 -> "#A72E9F"
            34 -> "#B42D1C"
            47 -> "#67A87F"
            19 -> "#1361C3"
            21 -> "#B4C73F"
            2 -> "#67A87F"
            3 -> "#B4C73F"
            4 -> "#A72E9F"
            else -> "#919191"
        }
    }

}

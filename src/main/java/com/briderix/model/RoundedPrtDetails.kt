/*
 * Gson model for a balance breakdown made of a currency, four Float amounts and a list of
 * StockWithPrice entries.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoundedPrtDetails {

    @SerializedName("currency")

    @Expose
    var currency: String? = null

    @SerializedName("portFolioBalance")

    @Expose
    var portFolioBalance: Float = 0.toFloat()

    @SerializedName("availableBalance")

    @Expose
    var availableBalance: Float = 0.toFloat()

    @SerializedName("stockValue")

    @Expose
    var stockValue: Float = 0.toFloat()

    @SerializedName("latestBalance")

    @Expose
    var latestBalance: Float = 0.toFloat()

    @SerializedName("stocksWithPrice")

    @Expose
    var stocksWithPrice: List<StockWithPrice>? = null
}

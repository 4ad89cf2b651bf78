/*
 * Gson model for one holding row with exchange, quantity, prices, currency, profit and gain
 * figures. Every field is nullable, so readers must check each one before use. The last three
 * differ from the rest by starting at 0.0 instead of null.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PortfolioHoldings {

    @SerializedName("exchange")

    @Expose
    var exchange: String? = null
    @SerializedName("quantity")

    @Expose
    var quantity: Int? = null
    @SerializedName("averagePurchasePrice")

    @Expose
    var averagePurchasePrice: Double? = null
    @SerializedName("currency")

    @Expose
    var currency: String? = null
    @SerializedName("currPrice")

    @Expose
    var currPrice: Double? = null
    @SerializedName("changePercent")

    @Expose
    var changePercent: Double? = null
    @SerializedName("symbol")

    @Expose
    var symbol: String? = null
    @SerializedName("profit")

    @Expose
    var profit: Double? = null
    @SerializedName("ordType")

    @Expose
    var ordType: String? = null
    @SerializedName("company")

    @Expose
    var company: String? = null

    @SerializedName("accGainPercent")

    @Expose
    var accGainPercent: Double? = 0.0

    @SerializedName("accProfit")

    @Expose
    var accProfit: Double? = 0.0

    @SerializedName("gainPercent")

    @Expose
    var gainPercent: Double? = 0.0
}

/*
 * Holds one trade or order record read from JSON by Gson; TradeResponse carries a list of these.
 * Every field is nullable, so a missing key leaves null. Each @SerializedName fixes the JSON key,
 * so a property can be renamed without changing the wire format.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TradeNow {
    @SerializedName("companyName")
    @Expose
    var companyName: String? = null

    @SerializedName("costPrice")
    @Expose
    var costPrice: Double? = null

    @SerializedName("currPrice")
    @Expose
    var currPrice: Double?= null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("exchange")
    @Expose
    var exchange: String? = null

    @SerializedName("latest")
    @Expose
    var latest: Boolean? = null

    @SerializedName("opConventionName")
    @Expose
    var opConventionName: String? = null

    @SerializedName("opType")
    @Expose
    var opType: String? = null

    @SerializedName("ordDate")
    @Expose
    var ordDate: String? = null

    /**
     * ordId, qnty and ts are Int, so a JSON number with a fraction or beyond Int range makes Gson
     * parsing fail.
     */
    @SerializedName("ordId")
    @Expose
    var ordId: Int? = null

    @SerializedName("ordType")
    @Expose
    var ordType: String? = null

    @SerializedName("qnty")
    @Expose
    var qnty: Int? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("symbol")
    @Expose
    var symbol: String? = null

    @SerializedName("ts")
    @Expose
    var ts: Int? = null

    @SerializedName("updated")
    @Expose
    var updated: Boolean? = null
}

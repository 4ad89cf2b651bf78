/*
 * Describes one order as decoded by Gson from the list in OrdersResponse. Every field is nullable
 * and starts null, so a key absent from the JSON stays null and callers must check before use.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderData {
    @SerializedName("ordId")
    @Expose
    var ordId: Int? = null

    @SerializedName("symbol")
    @Expose
    var symbol: String? = null

    @SerializedName("companyName")
    @Expose
    var companyName: String? = null

    @SerializedName("exchange")
    @Expose
    var exchange: String? = null

    @SerializedName("sector")
    @Expose
    var sector: String? = null

    @SerializedName("opType")
    @Expose
    var opType: String? = null

    /**
     * The operation and order type arrive as free strings, and nothing here checks them against a
     * fixed set.
     */
    @SerializedName("ordType")
    @Expose
    var ordType: String? = null

    /**
     * qnty and ts are Int, unlike costPrice and currPrice. If the JSON value for an Int field has
     * a fractional part, Gson rejects the whole response.
     */
    @SerializedName("qnty")
    @Expose
    var qnty: Int? = null

    @SerializedName("ts")
    @Expose
    var ts: Int? = null

    /**
     * Prices are Double, so a fractional value such as 12.75 decodes as sent. costPrice and
     * currPrice are separate keys, and neither is computed from the other here.
     */
    @SerializedName("costPrice")
    @Expose
    var costPrice: Double? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("currPrice")
    @Expose
    var currPrice: Double? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("failedCause")
    @Expose
    var failedCause: String? = null

    /**
     * Dates arrive as strings and are not parsed in this class.
     */
    @SerializedName("execDate")
    @Expose
    var execDate: String? = null

    @SerializedName("ordDate")
    @Expose
    var ordDate: String? = null

    @SerializedName("statusLog")
    @Expose
    var statusLog: String? = null

    @SerializedName("opConventionName")
    @Expose
    var opConventionName: String? = null

    /**
     * This is a nullable Boolean, so a missing key gives null, which callers must tell apart from
     * false.
     */
    @SerializedName("updated")
    @Expose
    var updated: Boolean? = null

    @SerializedName("latest")
    @Expose
    var latest: Boolean? = null
}

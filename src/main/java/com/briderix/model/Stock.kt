/*
 * Describes one stock quote read from JSON. Every field is mutable and nullable, and only price
 * and changePercentage are numeric, so the rest arrive and stay as text.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Stock {
    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("lastSaleTs")
    @Expose
    var lastSaleTs: String? = null

    @SerializedName("industry")
    @Expose
    var industry: String? = null

    /**
     * This is a String, as are previousClose, marketCap, low, open and high, so any arithmetic
     * must parse it first and deal with null or non-numeric text.
     */
    @SerializedName("volume")
    @Expose
    var volume: String? = null

    @SerializedName("kind")
    @Expose
    var kind: String? = null

    /**
     * Starts at 0.0 rather than null, so an unset price reads as zero unless the JSON assigns a
     * value.
     */
    @SerializedName("price")
    @Expose
    var price: Double? = 0.0

    @SerializedName("previousClose")
    @Expose
    var previousClose: String? = null

    @SerializedName("marketCap")
    @Expose
    var marketCap: String? = null

    @SerializedName("changePercentage")
    @Expose
    var changePercentage: Double? = 0.0

    @SerializedName("exchange")
    @Expose
    var exchange: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("sector")
    @Expose
    var sector: String? = null

    @SerializedName("symbol")
    @Expose
    var symbol: String? = null

    @SerializedName("summary")
    @Expose
    var summary: String? = null

    @SerializedName("companyName")
    @Expose
    var companyName: String? = null

    @SerializedName("low")
    @Expose
    var low: String? = null

    /**
     * The timestamp is kept as a String, like lastSaleTs and ipoYear.
     */
    @SerializedName("ts")
    @Expose
    var ts: String? = null

    @SerializedName("open")
    @Expose
    var open: String? = null

    @SerializedName("high")
    @Expose
    var high: String? = null

    @SerializedName("sectorCode")
    @Expose
    var sectorCode: String? = null

    @SerializedName("ipoYear")
    @Expose
    var ipoYear: String? = null
}

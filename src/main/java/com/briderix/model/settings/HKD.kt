package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each JSON key is a currency code, HKD itself excluded. Values parse as Float, so digits beyond
 * about seven significant places are lost.
 */
class HKD {

    @SerializedName("AUD")
    @Expose
    var aUD: Float? = null

    @SerializedName("CNY")
    @Expose
    var cNY: Float? = null

    @SerializedName("EUR")
    @Expose
    var eUR: Float? = null

    @SerializedName("GBP")
    @Expose
    var gBP: Float? = null

    @SerializedName("INR")
    @Expose
    var iNR: Float? = null

    @SerializedName("MYR")
    @Expose
    var mYR: Float? = null

    @SerializedName("RUB")
    @Expose
    var rUB: Float? = null

    @SerializedName("SGD")
    @Expose
    var sGD: Float? = null

    @SerializedName("THB")
    @Expose
    var tHB: Float? = null

    @SerializedName("USD")
    @Expose
    var uSD: Float? = null

}

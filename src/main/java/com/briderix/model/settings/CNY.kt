package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Same layout as AUD, but with an AUD key and no CNY key. Codes missing from the JSON stay null.
 */
class CNY {

    @SerializedName("AUD")
    @Expose
    var aUD: Float? = null
    @SerializedName("EUR")
    @Expose
    var eUR: Float? = null
    @SerializedName("GBP")
    @Expose
    var gBP: Float? = null
    @SerializedName("HKD")
    @Expose
    var hKD: Float? = null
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

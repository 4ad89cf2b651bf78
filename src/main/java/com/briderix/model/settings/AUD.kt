package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Rates keyed by ISO 4217 currency code, with no AUD entry of its own. Float keeps about seven
 * significant digits, so 0.0123456789 becomes 0.01234568.
 */
class AUD {

    @SerializedName("CNY")
    @Expose
    var cNY: Float? = null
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

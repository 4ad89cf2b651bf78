package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Same key set as HKD with HKD in place of INR. A key absent from the payload leaves its property
 * null, not zero.
 */
class INR {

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

    @SerializedName("HKD")
    @Expose
    var hKD: Float? = null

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

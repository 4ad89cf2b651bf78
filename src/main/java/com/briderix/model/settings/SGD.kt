package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keys mirror INR with INR in place of SGD. SerializedName fixes each JSON key, so renaming a
 * property here does not change parsing.
 */
class SGD {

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

    @SerializedName("INR")
    @Expose
    var iNR: Float? = null

    @SerializedName("MYR")
    @Expose
    var mYR: Float? = null

    @SerializedName("RUB")
    @Expose
    var rUB: Float? = null

    @SerializedName("THB")
    @Expose
    var tHB: Float? = null

    @SerializedName("USD")
    @Expose
    var uSD: Float? = null

}

package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each field maps one currency-code key. A key missing from the JSON leaves its field null, so
 * read each with a null check.
 */
class USD {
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

    @SerializedName("SGD")
    @Expose
    var sGD: Float? = null

    @SerializedName("THB")
    @Expose
    var tHB: Float? = null

}

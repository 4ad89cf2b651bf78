package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One nested table per base code. Gson ignores unmapped bases such as EUR, and mapped bases that
 * are absent stay null.
 */
class CurrencyExchanges {

    @SerializedName("AUD")
    @Expose
    var aUD: AUD? = null
    @SerializedName("CNY")
    @Expose
    var cNY: CNY? = null
    @SerializedName("GBP")
    @Expose
    var gBP: GBP? = null
    @SerializedName("HKD")
    @Expose
    var hKD: HKD? = null
    @SerializedName("INR")
    @Expose
    var iNR: INR? = null
    @SerializedName("SGD")
    @Expose
    var sGD: SGD? = null
    @SerializedName("USD")
    @Expose
    var uSD: USD? = null

}

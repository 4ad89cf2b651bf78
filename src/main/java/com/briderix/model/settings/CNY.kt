/*
 * Holds Float values keyed by currency code for the CNY entry of CurrencyExchanges, decoded by
 * Gson.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CNY {

    /**
     * There is no CNY field; a key absent from the JSON leaves its field null, and Gson skips any
     * key not declared here.
     */
    @SerializedName("AUD")
    @Expose
    var AUD: Float? = null
    @SerializedName("EUR")
    @Expose
    var EUR: Float? = null
    @SerializedName("GBP")
    @Expose
    var GBP: Float? = null
    @SerializedName("HKD")
    @Expose
    var HKD: Float? = null
    @SerializedName("INR")
    @Expose
    var INR: Float? = null
    @SerializedName("MYR")
    @Expose
    var MYR: Float? = null
    @SerializedName("RUB")
    @Expose
    var RUB: Float? = null
    @SerializedName("SGD")
    @Expose
    var SGD: Float? = null
    @SerializedName("THB")
    @Expose
    var THB: Float? = null
    @SerializedName("USD")
    @Expose
    var USD: Float? = null

}

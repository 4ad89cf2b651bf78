/*
 * Holds Float values keyed by currency code, decoded by Gson; CurrencyExchanges uses it as its AUD
 * entry.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AUD {

    /**
     * There is no field for AUD itself; a JSON {"USD": 0.66} sets USD to the nearest Float and
     * leaves every other field null.
     */
    @SerializedName("CNY")
    @Expose
    var CNY: Float? = null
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

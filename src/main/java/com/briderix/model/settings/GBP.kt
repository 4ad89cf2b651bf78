/*
 * Holds Float values keyed by currency code for the GBP entry of CurrencyExchanges, decoded by
 * Gson; it has no GBP field of its own.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GBP {

    @SerializedName("AUD")
    @Expose
    var AUD: Float? = null
    @SerializedName("CNY")
    @Expose
    var CNY: Float? = null
    @SerializedName("EUR")
    @Expose
    var EUR: Float? = null
    /**
     * Only this field has a private setter, so outside code can read HKD but not assign it, while
     * Gson still fills it.
     */
    @SerializedName("HKD")
    @Expose
    var HKD: Float? = null
        private set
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

/*
 * Gson fills this from a JSON object keyed by currency code, with one nullable Float per code; the
 * key set has no HKD entry.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HKD {

    /**
     * A key that is missing or null in the JSON leaves its field null, so each rate needs a null
     * check before use.
     */
    @SerializedName("AUD")
    @Expose
    var AUD: Float? = null

    @SerializedName("CNY")
    @Expose
    var CNY: Float? = null

    @SerializedName("EUR")
    @Expose
    var EUR: Float? = null

    @SerializedName("GBP")
    @Expose
    var GBP: Float? = null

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

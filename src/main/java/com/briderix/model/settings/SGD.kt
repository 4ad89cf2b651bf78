/*
 * Gson model mapping currency-code keys to nullable Float values, with SGD the one code left out;
 * any key absent from the JSON stays null.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SGD {

    /**
     * The SerializedName value, not the property name, decides which JSON key is read.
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

    @SerializedName("THB")
    @Expose
    var THB: Float? = null

    @SerializedName("USD")
    @Expose
    var USD: Float? = null

}

/*
 * Gson fills this from a JSON object that maps currency codes to nullable Float values; INR is the
 * only code in the set with no field here.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class INR {

    /**
     * Values are parsed as Float, so digits beyond about seven significant figures are rounded
     * away.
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

/*
 * Gson model mapping a JSON object keyed by ten currency codes to nullable Float fields; absent
 * keys leave their fields null.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class USD {
    /**
     * Key matching is case-sensitive, and a Float keeps only about seven significant digits of
     * each number.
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

    @SerializedName("SGD")
    @Expose
    var SGD: Float? = null

    @SerializedName("THB")
    @Expose
    var THB: Float? = null

}

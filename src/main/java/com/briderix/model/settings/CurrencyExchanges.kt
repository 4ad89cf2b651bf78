/*
 * Holds a two-level table of Float values: each field is keyed by a currency code and holds an
 * object keyed by further codes, so exchanges.AUD?.USD reads one value. Each field shares its name
 * with its type.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrencyExchanges {

    @SerializedName("AUD")
    @Expose
    var AUD: AUD? = null
    @SerializedName("CNY")
    @Expose
    var CNY: CNY? = null
    @SerializedName("GBP")
    @Expose
    var GBP: GBP? = null
    @SerializedName("HKD")
    @Expose
    var HKD: HKD? = null
    @SerializedName("INR")
    @Expose
    var INR: INR? = null
    @SerializedName("SGD")
    @Expose
    var SGD: SGD? = null
    @SerializedName("USD")
    @Expose
    var USD: USD? = null

}

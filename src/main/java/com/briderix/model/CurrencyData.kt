package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Digit count and rounding arrive as strings; parse them before formatting amounts.
 */
class CurrencyData {
    @SerializedName("code")
    @Expose
    var code: kotlin.String? = null

    @SerializedName("decimal_digits")
    @Expose
    var decimal_digits: kotlin.String? = null

    @SerializedName("name")
    @Expose
    var name: kotlin.String? = null

    @SerializedName("name_plural")
    @Expose
    var name_plural: kotlin.String? = null

    @SerializedName("rounding")
    @Expose
    var rounding: kotlin.String? = null

    @SerializedName("symbol")
    @Expose
    var symbol: kotlin.String? = null

    @SerializedName("symbol_native")
    @Expose
    var symbol_native: kotlin.String? = null
    /**
     * Throws NullPointerException when name was never set.
     */
    override fun toString(): kotlin.String {
        return name!!
    }
}

/*
 * Maps one currency record from JSON and keeps every attribute as a string, numeric ones such as
 * decimal_digits and rounding included.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrencyData {
    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("decimal_digits")
    @Expose
    var decimal_digits: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("name_plural")
    @Expose
    var name_plural: String? = null

    @SerializedName("rounding")
    @Expose
    var rounding: String? = null

    @SerializedName("symbol")
    @Expose
    var symbol: String? = null

    @SerializedName("symbol_native")
    @Expose
    var symbol_native: String? = null
    /**
     * Returns the name alone, so the code and symbols never show; a null name throws
     * NullPointerException.
     */
    override fun toString(): String {
        return name!!
    }
}

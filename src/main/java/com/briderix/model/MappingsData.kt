/*
 * Describes a currency entry as Gson reads it, with snake_case JSON keys mapped to camelCase
 * fields by @SerializedName.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MappingsData {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("name_plural")
    @Expose
    var namePlural: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("symbol")
    @Expose
    var symbol: String? = null

    @SerializedName("symbol_native")
    @Expose
    var symbolNative: String? = null

    /**
     * This field and rounding are whole numbers, so a fractional value in the JSON makes Gson's
     * parse fail.
     */
    @SerializedName("decimal_digits")
    @Expose
    var decimalDigits: Int? = null

    @SerializedName("rounding")
    @Expose
    var rounding: Int? = null

}

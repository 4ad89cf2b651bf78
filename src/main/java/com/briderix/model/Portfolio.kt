/*
 * Gson model for a portfolio object, where each field is filled from the JSON key named in its
 * @SerializedName and roundedPrtDetails holds a nested RoundedPrtDetails breakdown.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Portfolio {

    @SerializedName("defaultCurrency")

    @Expose
    var defaultCurrency: String? = null

    @SerializedName("roundedOverallGain")

    @Expose
    var roundedOverallGain: Double = 0.toDouble()

    @SerializedName("availCash")

    @Expose
    var availCash: Double = 0.toDouble()

    @SerializedName("roundedPrtDetails")

    @Expose
    var roundedPrtDetails: RoundedPrtDetails? = null
}

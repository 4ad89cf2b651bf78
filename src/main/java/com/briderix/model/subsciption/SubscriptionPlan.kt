/*
 * Top-level Gson model holding lists of CurrencyINR and CurrencyUSD under the JSON keys INR and
 * USD, each possibly null.
 */
package com.briderix.model.subsciption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionPlan {
    @SerializedName("INR")
    @Expose
    var iNR: List<CurrencyINR>? = null
    @SerializedName("USD")
    @Expose
    var uSD: List<CurrencyUSD>? = null

}

/*
 * Gson model for one element of the planCycle lists in CurrencyINR and CurrencyUSD.
 */
package com.briderix.model.subsciption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlanCycle {
    /**
     * As a Double, amount cannot hold values such as 0.1 exactly.
     */
    @SerializedName("amount")
    @Expose
    var amount: Double? = null
    @SerializedName("displayName")
    @Expose
    var displayName: String? = null
    @SerializedName("duration")
    @Expose
    var duration: Int? = null
    @SerializedName("id")
    @Expose
    var id: String? = null

}

/*
 * Gson model for one entry of SubscriptionPlan's USD list, with the same fields as CurrencyINR, so
 * a field added to one is not picked up by the other.
 */
package com.briderix.model.subsciption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrencyUSD {

    @SerializedName("displayHeading")
    @Expose
    var displayHeading: String? = null
    @SerializedName("displayName")
    @Expose
    var displayName: String? = null
    @SerializedName("displaySubHeading")
    @Expose
    var displaySubHeading: String? = null
    @SerializedName("planCycle")
    @Expose
    var planCycle: List<PlanCycle>? = null
    @SerializedName("type")
    @Expose
    var type: String? = null

}

/*
 * Gson model for one entry of SubscriptionPlan's INR list: display texts, a type string and the
 * nested PlanCycle list, each null when its key is absent.
 */
package com.briderix.model.subsciption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrencyINR {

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

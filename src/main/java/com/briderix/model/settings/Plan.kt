/*
 * Gson model for a plan: its identity and type, a billing interval with a count, a disabled flag
 * and a list of Pricing entries.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Plan {

    /**
     * Because this is stored as Int, a JSON value beyond the Int range or with a fraction makes
     * Gson throw instead of parsing it.
     */
    @SerializedName("createdAt")
    @Expose
    var createdAt: Int? = null

    @SerializedName("disabled")
    @Expose
    var disabled: Boolean? = null

    @SerializedName("docType")
    @Expose
    var docType: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("interval")
    @Expose
    var interval: String? = null

    @SerializedName("intervalCount")
    @Expose
    var intervalCount: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("planType")
    @Expose
    var planType: String? = null

    @SerializedName("pricing")
    @Expose
    var pricing: List<Pricing>? = null

}

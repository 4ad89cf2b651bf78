/*
 * Gson model for a subscription: an id, status text, start and end values as Int, and its Plan.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Subscription {

    /**
     * Values outside the Int range make parsing fail.
     */
    @SerializedName("endAt")
    @Expose
    var endAt: Int? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("plan")
    @Expose
    var plan: Plan? = null

    @SerializedName("startAt")
    @Expose
    var startAt: Int? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

}

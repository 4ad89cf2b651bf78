/*
 * Wraps a list of Earn items under "data" plus a Status; both stay null if their keys are absent.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EarnResponse() {
    @SerializedName("data")
    @Expose
    var data: List<Earn>? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null
}

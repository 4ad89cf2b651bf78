/*
 * Pairs a reply status with the user's MeData. Either one is null when its JSON key is absent.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MeResponse {
    @SerializedName("status")
    @Expose
    var status: Status? = null

    @SerializedName("data")
    @Expose
    var data: MeData? = null
}

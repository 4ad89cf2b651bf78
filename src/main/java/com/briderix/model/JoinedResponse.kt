/*
 * Wraps a list of EarnDetail objects under "data", unlike EarnDetailResponse, which carries a
 * single one.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JoinedResponse() {
    @SerializedName("data")
    @Expose
    var data: List<EarnDetail>? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null
}

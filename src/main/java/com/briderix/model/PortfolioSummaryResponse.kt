/*
 * Gson wrapper for a summary reply, with one PortfolioSummary in data next to a Status object.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PortfolioSummaryResponse {

    @SerializedName("data")

    @Expose
    var data: PortfolioSummary? = null
    @SerializedName("status")

    @Expose
    var status: Status? = null
}

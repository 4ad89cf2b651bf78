/*
 * Gson wrapper for a holdings reply, with the list of PortfolioHoldings in data next to a Status
 * object.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PortfolioHoldingsResponse {

    @SerializedName("data")

    @Expose
    var data: List<PortfolioHoldings>? = null
    @SerializedName("status")

    @Expose
    var status: Status? = null
}

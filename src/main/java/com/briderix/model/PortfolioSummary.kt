/*
 * Gson model that ties a user id and a portfolio id to a Portfolio object and to chart data given
 * as rows of strings.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PortfolioSummary {

    @SerializedName("userId")

    @Expose
    var userId: Double? = 0.0
    @SerializedName("portfolioId")

    @Expose
    var portfolioId: Double = 0.toDouble()
    @SerializedName("portfolio")

    @Expose
    var portfolio: Portfolio? = null
    @SerializedName("chart")

    @Expose
    var chart: List<List<String>>? = null
}

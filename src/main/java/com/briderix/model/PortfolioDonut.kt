/*
 * Gson model for one donut-chart entry that pairs a name and a colour string with a numeric value
 * y.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PortfolioDonut {

    @SerializedName("name")

    @Expose
    var name: String? = null
    @SerializedName("color")

    @Expose
    var color: String? = null
    @SerializedName("y")

    @Expose
    var y: Float = 0.toFloat()
}

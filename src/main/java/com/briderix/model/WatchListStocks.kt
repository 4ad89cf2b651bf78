/*
 * Describes one watched stock as read from JSON by Gson.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WatchListStocks {
    /**
     * change and price start at 0.0, so a key absent from the JSON leaves 0.0 rather than null; an
     * explicit null still yields null.
     */
    @SerializedName("change")
    @Expose
    var change: Double? = 0.0

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    @SerializedName("company")
    @Expose
    var company: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("exc")
    @Expose
    var exc: String? = null

    @SerializedName("stk")
    @Expose
    var stk: String? = null

    @SerializedName("price")
    @Expose
    var price: Double? = 0.0
}

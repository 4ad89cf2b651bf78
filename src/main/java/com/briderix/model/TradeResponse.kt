/*
 * Wraps a trade reply: a data array of TradeNow records plus a status object.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TradeResponse {
    @SerializedName("data")
    @Expose
    var data: List<TradeNow>? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null
}

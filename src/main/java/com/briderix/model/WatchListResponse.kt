/*
 * Wraps a watch-list reply: one WatchList object under data, unlike TradeResponse's list, plus a
 * status.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WatchListResponse {
    @SerializedName("data")
    @Expose
     var data: WatchList? = null

    @SerializedName("status")
    @Expose
     var status: Status? = null
}

/*
 * Wraps a browse reply: BrowseExchanges entries plus a Status, each null if its key is missing.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrowseResponse {
    @SerializedName("data")
    @Expose
    var data: List<BrowseExchanges>? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null
}

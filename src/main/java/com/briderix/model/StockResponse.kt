/*
 * A quote response holds a Status and a list of Stock entries, and either one may be null.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StockResponse {
    @SerializedName("status")
    @Expose
    var status: Status? = null

    @SerializedName("data")
    @Expose
    var data: List<Stock>? = null
}

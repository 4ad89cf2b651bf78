/*
 * Pairs a reply status with a list of OrderData. data is null when the key is absent and empty
 * when the JSON array is empty.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrdersResponse {
    @SerializedName("status")
    @Expose
    var status: Status? = null

    @SerializedName("data")
    @Expose
    var data: List<OrderData>? = null
}

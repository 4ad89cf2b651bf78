/*
 * Wraps a single Market under "data" together with a Status.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MarketResponse {

    @SerializedName("data")
    @Expose
    var data: Market? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null

}

/*
 * Holds company and market names for a stock, and because these fields are val they are filled
 * only by deserialization.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StockDescription {
    @SerializedName("company")
    @Expose
    val company: String? = null

    @SerializedName("market")
    @Expose
    val market: String? = null
}

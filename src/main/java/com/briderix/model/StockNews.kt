/*
 * Pairs a StockStatus with a list of NewsData entries, both read-only and null until they are
 * deserialized.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StockNews {
    @SerializedName("status")
    @Expose
    val status: StockStatus? = null

    @SerializedName("data")
    @Expose
    val data: List<NewsData>? = null
}

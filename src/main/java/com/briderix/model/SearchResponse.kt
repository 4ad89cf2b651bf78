/*
 * Gson wrapper for a search reply, with SearchData next to a Status object.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchResponse {

    @SerializedName("data")

    @Expose
    var data: SearchData? = null
    @SerializedName("status")

    @Expose
    var status: Status? = null
}

/*
 * Pairs a reply status with a Networks payload of two user lists. Either one is null when its JSON
 * key is absent.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NetworkResponse {
    @SerializedName("status")
    @Expose
    var status: Status? = null

    @SerializedName("data")
    @Expose
    var data: Networks? = null
}

/*
 * Wraps a single EarnDetail under "data" together with a Status, and Gson leaves either one null
 * when its key is missing.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EarnDetailResponse() {

    @SerializedName("data")
    @Expose
    var data: EarnDetail? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null

}

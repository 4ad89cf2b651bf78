/*
 * Gson wrapper for a profile reply, with ProfileData next to a Status object.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileResponse {

    @SerializedName("data")

    @Expose
    var data: ProfileData? = null
    @SerializedName("status")

    @Expose
    var status: Status? = null
}

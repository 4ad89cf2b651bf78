/*
 * Holds two JSON string values; accumulatedGain is a String, so Gson reads a JSON number there as
 * text.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserInfo {
    @SerializedName("accumulatedGain")
    @Expose
     var accumulatedGain: String? = null
    @SerializedName("exc")
    @Expose
     var exc: String? = null
}

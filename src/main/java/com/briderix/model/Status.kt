/*
 * Holds a status message and a code, with the code held as a Double that starts at 0.0.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Status {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("code")
    @Expose
    var code: Double? = 0.0
}

/*
 * Wraps one nullable Int read from the trade key.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrialLimit {

    @SerializedName("trade")
    @Expose
    var trade: Int? = null

}

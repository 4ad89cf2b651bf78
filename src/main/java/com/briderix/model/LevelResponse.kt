/*
 * Wraps one LevelData under "data" together with a Status.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LevelResponse {

    @SerializedName("data")
    @Expose
    var data: LevelData? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null

}

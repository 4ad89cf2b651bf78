/*
 * Top-level envelope for the settings reply, holding a Settings payload under data and a status
 * object.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.briderix.model.Status

class SettingResponse {

    @SerializedName("data")
    @Expose
    var data: Settings? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null

}

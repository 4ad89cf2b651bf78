/*
 * Request body that registers one device token together with its device type.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * equals and copy use only deviceType and deviceToken, not the mutable type and token fields.
 */
data class TokenUpdate(val deviceType: String, val deviceToken: String){
    @SerializedName("type")
    @Expose
    var type: String? = deviceType

    @SerializedName("token")
    @Expose
    var token: String? = deviceToken

}

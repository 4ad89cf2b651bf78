/*
 * Request body that replaces an old device token with a new one.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * equals, hashCode, toString and copy see only the three constructor properties, so changes to
 * type, newToken or oldToken are ignored by them and are lost on copy.
 */
data class TokenPut(
    val deviceType: String,
    val newDeviceToken: String,
    val oldDeviceToken: String
) {
    @SerializedName("type")
    @Expose
    var type: String? = deviceType

    @SerializedName("newToken")
    @Expose
    var newToken: String? = newDeviceToken

    @SerializedName("oldToken")
    @Expose
    var oldToken: String? = oldDeviceToken

}

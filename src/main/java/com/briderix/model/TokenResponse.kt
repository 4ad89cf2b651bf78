/*
 * A user's registered device tokens, split into mobile and web lists, together with the
 * notification key and its name.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TokenResponse {
    /**
     * Both token lists are null rather than empty until they are filled, so callers must
     * null-check them before iterating.
     */
    @SerializedName("mobileDeviceTokens")
    @Expose
    var mobileDeviceTokens: List<String>? = null

    @SerializedName("notificationKey")
    @Expose
    var notificationKey: String? = null

    @SerializedName("notificationKeyName")
    @Expose
    var notificationKeyName: String? = null

    @SerializedName("userId")
    @Expose
    var userId: Int? = null

    @SerializedName("webDeviceTokens")
    @Expose
    var webDeviceTokens: List<String>? = null

}

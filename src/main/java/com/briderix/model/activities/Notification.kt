/*
 * Holds one notification decoded by Gson, with its order details nested in additionalFields. Every
 * setter is private, so outside code can only read, while Gson assigns the backing fields
 * directly.
 */
package com.briderix.model.activities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Notification {

    @SerializedName("additionalFields")
    @Expose
    var additionalFields: AdditionalFields? = null
        private set
    @SerializedName("docType")
    @Expose
    var docType: String? = null
        private set
    @SerializedName("eventCode")
    @Expose
    var eventCode: String? = null
        private set
    @SerializedName("eventType")
    @Expose
    var eventType: String? = null
        private set
    /**
     * Maps the JSON key _id onto the plain Kotlin name id.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("message")
    @Expose
    var message: String? = null
        private set
    /**
     * Booleans default to false, so an absent key reads the same as an explicit false.
     */
    @SerializedName("notificationList")
    @Expose
    var notificationList: Boolean = false
        private set
    @SerializedName("onboarding")
    @Expose
    var onboarding: Boolean = false
        private set
    @SerializedName("seenByUser")
    @Expose
    var seenByUser: Boolean = false
        private set
    @SerializedName("ts")
    @Expose
    var ts: Int = 0
        private set
    @SerializedName("userId")
    @Expose
    var userId: Int = 0
        private set

}

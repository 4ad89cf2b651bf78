/*
 * Wraps a notifications reply in a status object and the list of notifications, each null if its
 * key is missing.
 */
package com.briderix.model.activities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.briderix.model.Status

class NotificationResponse {
    @SerializedName("status")
    @Expose
    var status: Status? = null

    @SerializedName("data")
    @Expose
    var data: List<Notification>? = null


}

/*
 * Holds an exchange's trading window. Missing hour and start-minute keys leave 0.0, while a
 * missing endMinute or timezone stays null, and endMinute takes only whole numbers.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrowseTime {
    @SerializedName("endHour")
    @Expose
    var endHour: Double? = 0.0

    @SerializedName("endMinute")
    @Expose
    var endMinute: Int? = null

    @SerializedName("startHour")
    @Expose
    var startHour: Double? = 0.0

    @SerializedName("startMinute")
    @Expose
    var startMinute: Double? = 0.0

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null
}

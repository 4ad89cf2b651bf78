/*
 * Gson model for a user profile in which trakData and leadInfo nest other objects, and profit and
 * percentageGain are numbers that stay 0.0 when their keys are absent.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Profile {

    @SerializedName("trakData")

    @Expose
    var trakData: UserProfile? = null
    @SerializedName("profit")

    @Expose
    var profit: Double? = 0.0
    @SerializedName("percentageGain")

    @Expose
    var percentageGain: Double? = 0.0
    @SerializedName("leadInfo")

    @Expose
    var leadInfo: ProfileLeadInfo? = null
}

/*
 * Holds one activity entry decoded by Gson, which maps each JSON key named in @SerializedName onto
 * a nullable property, with keyword and user as nested objects.
 */
package com.briderix.model.activities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Activities {
    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
    @SerializedName("feedType")
    @Expose
    var feedType: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("isoLangCode")
    @Expose
    var isoLangCode: String? = null
    @SerializedName("keyword")
    @Expose
    var keyword: ActivitiesKeyword? = null
    /**
     * Boxed Int, so an absent key stays null rather than reading as zero.
     */
    @SerializedName("retweetedCount")
    @Expose
    var retweetedCount: Int? = null
    @SerializedName("text")
    @Expose
    var text: String? = null
    @SerializedName("user")
    @Expose
    var user: ActivitiesUser? = null
}

/*
 * Holds a user's level and experience figures as Gson parses them from JSON.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LevelData() {
    @SerializedName("docType")
    @Expose
    var docType: String? = null

    /**
     * The same moment arrives twice, in milliseconds and in seconds, and nothing here checks that
     * the two agree.
     */
    @SerializedName("timestampInMillis")
    @Expose
    var timestampInMillis: Long? = null

    @SerializedName("timestampInSeconds")
    @Expose
    var timestampInSeconds: Long? = null

    @SerializedName("userId")
    @Expose
    var userId: Int? = null

    /**
     * The experience fields default to 0.0, so a missing key reads as zero, whereas userId and
     * level stay null.
     */
    @SerializedName("totalExperience")
    @Expose
    var totalExperience: Double? = 0.0

    @SerializedName("level")
    @Expose
    var level: Int? = null

    @SerializedName("currentExperience")
    @Expose
    var currentExperience: Double? = 0.0

    @SerializedName("experienceToNextLevel")
    @Expose
    var experienceToNextLevel: Double? = 0.0
}

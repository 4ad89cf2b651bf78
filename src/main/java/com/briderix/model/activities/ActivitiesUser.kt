/*
 * Holds the user object nested in an activity entry; Gson fills its five nullable strings by key
 * and leaves null those the JSON lacks.
 */
package com.briderix.model.activities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActivitiesUser {

    @SerializedName("colorCode")
    @Expose
    var colorCode: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("profileImgUrl")
    @Expose
    var profileImgUrl: String? = null
    @SerializedName("screenName")
    @Expose
    var screenName: String? = null

}

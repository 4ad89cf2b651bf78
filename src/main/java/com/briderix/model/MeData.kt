/*
 * Holds one user's profile as decoded by Gson, which matches each property to the JSON key in its
 * SerializedName. Expose marks every field for inclusion when Gson is set to skip unmarked fields.
 * Gson builds the object through the no-argument constructor, so any key missing from the JSON
 * keeps the default written here.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MeData {
    @SerializedName("id")
    @Expose
    var id: Double? = 0.0

    @SerializedName("firstName")
    @Expose
    var firstName: String? = null

    @SerializedName("lastName")
    @Expose
    var lastName: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("verified")
    @Expose
    var verified = false

    @SerializedName("colorCode")
    @Expose
    var colorCode: String? = null

    @SerializedName("country")
    @Expose
    var country: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("level")
    @Expose
    var level: String? = null

    @SerializedName("profileImage")
    @Expose
    var profileImage: String? = null

    @SerializedName("networkCount")
    @Expose
    var networkCount: Double? = 0.0

    @SerializedName("followers")
    @Expose
    var followers: Double? = 0.0

    @SerializedName("following")
    @Expose
    var following: Double? = 0.0

    @SerializedName("createdAt")
    @Expose
    var createdAt: Double? = 0.0

    @SerializedName("currency")
    @Expose
    var currency: String? = null
}

/*
 * Holds two lists of UserProfile decoded from JSON. A missing key leaves a list null, which is not
 * the same as an empty list.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Networks {
    @SerializedName("following")
    @Expose
    var following: List<UserProfile>? = null

    @SerializedName("followers")
    @Expose
    var followers: List<UserProfile>? = null
}

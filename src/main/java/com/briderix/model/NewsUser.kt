/*
 * Holds the author shown with a feed item. Every field is a read-only string that starts empty, so
 * a missing JSON key reads as an empty string.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsUser() {
    @SerializedName("id")
    @Expose
    val id: String? = ""

    @SerializedName("name")
    @Expose
    val name: String? = ""

    @SerializedName("screenName")
    @Expose
    val screenName: String? = ""

    @SerializedName("profileImgUrl")
    @Expose
    val profileImgUrl: String? = ""

    @SerializedName("colorCode")
    @Expose
    val colorCode: String? = ""
}

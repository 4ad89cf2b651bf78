/*
 * Gson model for one person in search results, with display strings such as name, img and
 * colorCode plus a numeric id.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchPeople {

    @SerializedName("name")

    @Expose
    var name: String? = null
    @SerializedName("img")

    @Expose
    var img: String? = null
    @SerializedName("classRenderInitial")

    @Expose
    var classRenderInitial: String? = null
    @SerializedName("kind")

    @Expose
    var kind: String? = null
    @SerializedName("flag")

    @Expose
    var flag: String? = null
    @SerializedName("id")

    @Expose
    var id: Int? = null
    @SerializedName("colorCode")

    @Expose
    var colorCode: String? = null
}

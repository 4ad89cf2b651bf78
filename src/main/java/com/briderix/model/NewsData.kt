/*
 * Describes one feed item as decoded by Gson, nesting a NewsUser and a NewsKeyword beside the
 * item's own text fields. The explicit empty constructor lets the initializers run, so an absent
 * key leaves a string empty rather than null.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsData() {
    @SerializedName("user")
    @Expose
    var user: NewsUser? = null

    @SerializedName("keyword")
    @Expose
    var keyword: NewsKeyword? = null

    /**
     * These are declared val, so app code can only read them. Gson still writes the fields by
     * reflection, and an explicit JSON null stores null despite the empty default.
     */
    @SerializedName("id")
    @Expose
    val id: String? = ""

    @SerializedName("isoLangCode")
    @Expose
    val isoLangCode: String? = ""

    @SerializedName("text")
    @Expose
    val text: String? = ""

    @SerializedName("feedType")
    @Expose
    val feedType: String? = ""

    @SerializedName("createdAt")
    @Expose
    val createdAt: String? = ""

    @SerializedName("title")
    @Expose
    val title: String? = ""

    @SerializedName("link")
    @Expose
    val link: String? = ""
}

/*
 * Holds the tags attached to a feed item. Every field is a read-only string that starts empty and
 * is filled by Gson from the matching JSON key.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsKeyword() {
    @SerializedName("exchange")
    @Expose
    val exchange: String? = ""

    @SerializedName("sector")
    @Expose
    val sector: String? = ""

    @SerializedName("sectorName")
    @Expose
    val sectorName: String? = ""

    @SerializedName("stock")
    @Expose
    val stock: String? = ""

    @SerializedName("company")
    @Expose
    val company: String? = ""
}

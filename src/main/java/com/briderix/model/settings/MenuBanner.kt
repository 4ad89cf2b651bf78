/*
 * Gson model for one banner entry, with nullable image, ts and url strings stored as raw text.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MenuBanner {

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("ts")
    @Expose
    var ts: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

}

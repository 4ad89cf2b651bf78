/*
 * Maps a user profile JSON object, including nested donut entries, onto nullable properties filled
 * by Gson.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserProfile {
    /**
     * bal defaults to 0.0. Gson builds the object through its no-argument constructor, so an
     * absent bal key keeps 0.0, while an explicit JSON null still sets null.
     */
    @SerializedName("bal")
    @Expose
     var bal: Double? = 0.0
    @SerializedName("colorCode")
    @Expose
     var colorCode: String? = null
    @SerializedName("country")
    @Expose
     var country: String? = null
    @SerializedName("currency")
    @Expose
     var currency: String? = null
    @SerializedName("donutData")
    @Expose
     var donutData: List<PortfolioDonut>? = null
    @SerializedName("email")
    @Expose
     var email: String? = null
    @SerializedName("id")
    @Expose
     var id: Int? = null
    @SerializedName("myTraker")
    @Expose
     var myTraker: Int? = null
    @SerializedName("myTraking")
    @Expose
     var myTraking: Int? = null
    @SerializedName("name")
    @Expose
     var name: String? = null
    @SerializedName("pic")
    @Expose
     var pic: String? = null
    @SerializedName("trakerIds")
    @Expose
     var trakerIds: String? = null
}

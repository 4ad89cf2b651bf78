/*
 * Gson model that pairs one Profile with a list of Stock entries as its topTrades.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileData {

    @SerializedName("profile")

    @Expose
    var profile: Profile? = null
    @SerializedName("topTrades")

    @Expose
    var topTrades: List<Stock>? = null
}

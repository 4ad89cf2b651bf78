package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryData {
    @SerializedName("code")
    @Expose
    var code: kotlin.String? = null

    @SerializedName("name")
    @Expose
    var name: kotlin.String? = null
    /**
     * Throws NullPointerException when name was never set, such as an entry without it.
     */
    override fun toString(): kotlin.String {
        return name!!
    }
}

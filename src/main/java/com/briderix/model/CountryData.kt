/*
 * Maps a country's code and name from JSON.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountryData {
    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
    /**
     * Shows the name alone; a null name throws NullPointerException.
     */
    override fun toString(): String {
        return name!!
    }
}

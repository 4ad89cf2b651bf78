/*
 * Maps the JSON key in, written with backticks because in is a Kotlin keyword.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Country {
    @SerializedName("in")
    @Expose
    var `in`: String? = null

}

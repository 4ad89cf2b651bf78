/*
 * Gson model with identifier and password strings, each null until it is set or read from JSON.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SignInResponse {

    @SerializedName("identifier")
    @Expose
    var identifier: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null
}

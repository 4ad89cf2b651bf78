/*
 * Gson maps keys such as "content-length", "date" and "cookie" onto nullable fields, and no field
 * carries @Expose.
 */
package com.briderix.model

import com.google.gson.annotations.SerializedName

class ForgotPasswordResponse {

    /**
     * The JSON key contains a hyphen, so the name must be given explicitly.
     */
    @SerializedName("content-length")
    var length: Int? = null

    @SerializedName("location")
    var location: String? = null

    @SerializedName("date")
    var dat: String? = null

    @SerializedName("cookie")
    var cookie: String? = null

}

/*
 * Gson model for a sign-in reply that holds country, currency, provider, user and prtID values
 * along with a message. Every field is a nullable String, ids included, so callers must check for
 * null and convert ids to other types themselves.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SignIn {

    @SerializedName("country")

    @Expose
    var country: String? = null
    @SerializedName("currency")

    @Expose
    var currency: String? = null
    @SerializedName("providerKey")

    @Expose
    var providerKey: String? = null
    @SerializedName("prtID")

    @Expose
    var prtID: String? = null
    @SerializedName("userName")

    @Expose
    var userName: String? = null
    @SerializedName("message")

    @Expose
    var message: String? = null
    @SerializedName("providerID")

    @Expose
    var providerID: String? = null
    @SerializedName("userID")

    @Expose
    var userID: String? = null
}

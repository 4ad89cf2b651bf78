/*
 * Holds the Stripe public key string, which Gson reads from publicKey.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Stripe {

    @SerializedName("publicKey")
    @Expose
    var publicKey: String? = null

}

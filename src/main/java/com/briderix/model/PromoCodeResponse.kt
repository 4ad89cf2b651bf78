/*
 * Gson model for a promo-code reply in which isApplied and amount arrive as strings, so callers
 * must parse them themselves.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoCodeResponse {

    @SerializedName("isApplied")
    @Expose
    var isApplied: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("amount")
    @Expose
    var amount: String? = null
}

/*
 * Holds the fields of a payment reply, whose JSON keys are upper case. It includes the amount as
 * text and a checksum string, and each field is null until Gson finds its key.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaytmPaymentResponse {
    @SerializedName("ORDER_ID")
    @Expose
    var ORDER_ID: String? = null

    /**
     * The amount is a String, not a number, so callers must convert it before any arithmetic.
     */
    @SerializedName("TXN_AMOUNT")
    @Expose
    var TXN_AMOUNT: String? = null

    @SerializedName("EMAIL")
    @Expose
    var EMAIL: String? = null

    @SerializedName("MOBILE_NO")
    @Expose
    var MOBILE_NO: String? = null

    @SerializedName("CHECKSUMHASH")
    @Expose
    var CHECKSUMHASH: String? = null
}

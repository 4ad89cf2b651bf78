/*
 * Pairs a Double amount with a currency string; Plan keeps a list of these.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Pricing {

    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

}

/*
 * The constructor copies four nullable strings into mutable fields serialized under cvc, number,
 * exp_month and exp_year.
 */
package com.briderix.model.subsciption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StripeToken(cvc: String?, number: String?, exp_month: String?, exp_year: String?) {

    @SerializedName("cvc")
    @Expose
    var cvc: String? = cvc
    @SerializedName("number")
    @Expose
    var number: String? = number
    /**
     * The expiry parts are Strings, so no range or format check happens here.
     */
    @SerializedName("exp_month")
    @Expose
    var exp_month: String? = exp_month
    @SerializedName("exp_year")
    @Expose
    var exp_year: String? = exp_year

}

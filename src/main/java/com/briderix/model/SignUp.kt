/*
 * Carries a sign-up request as a JSON body. Eight fields come from the constructor. The
 * social-login fields isSocial, source and sourceId start null and have to be set on the instance
 * afterwards when they are needed.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * These constructor parameters are plain parameters, not properties, and each one only seeds the
 * mutable field of the same name below.
 */
class SignUp(
        firstName: String?,
        lastName: String?,
        email: String?,
        password: String?,
        mobilePhone: String?,
        country: String?,
        currency: String?,
        coupon: String?
) {
    @SerializedName("firstName")
    @Expose
    var firstName: String? = firstName

    @SerializedName("lastName")
    @Expose
    var lastName: String? = lastName

    @SerializedName("email")
    @Expose
    var email: String? = email

    @SerializedName("password")
    @Expose
    var password: String? = password

    @SerializedName("mobilePhone")
    @Expose
    var mobilePhone: String? = mobilePhone

    @SerializedName("country")
    @Expose
    var country: String? = country

    @SerializedName("currency")
    @Expose
    var currency: String? = currency

    @SerializedName("coupon")
    @Expose
    var coupon: String? = coupon

    /**
     * This is not a constructor parameter, so it stays null until it is assigned, and it is typed
     * as String, not Boolean.
     */
    @SerializedName("isSocial")
    @Expose
    var isSocial: String? = null

    @SerializedName("source")
    @Expose
    var source: String? = null

    @SerializedName("sourceId")
    @Expose
    var sourceId: String? = null

}

/*
 * The constructor copies its six arguments into mutable fields that Gson writes under the
 * same-named JSON keys.
 */
package com.briderix.model.subsciption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * There is no no-argument constructor; every argument may be null, and Gson leaves null fields out
 * of its output by default.
 */
class StripePayment(coupon: String?, itemId: String?, paymentId: String?, processorId: String?, purchaseType: String?, mobile: String?) {

    @SerializedName("coupon")
    @Expose
    var coupon: String? = coupon
    @SerializedName("itemId")
    @Expose
    var itemId: String? = itemId
    @SerializedName("paymentId")
    @Expose
    var paymentId: String? = paymentId
    @SerializedName("processorId")
    @Expose
    var processorId: String? = processorId
    @SerializedName("purchaseType")
    @Expose
    var purchaseType: String? = purchaseType
    @SerializedName("mobile")
    @Expose
    var mobile: String? = mobile

}

/*
 * Carries the details of one payment as a Gson-mapped object, built either by Gson or directly
 * through the constructor. Every parameter has a default, so Kotlin also emits a no-argument
 * constructor, and omitted fields start null, except extension, which starts false. Here ts is a
 * Long, unlike the Int ts in OrderData, so values above 2147483647 fit.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaytmPaymentData(
    @SerializedName("userId")
    @Expose
    var userId: Int? = null,

    @SerializedName("trxId")
    @Expose
    var trxId: String? = null,

    @SerializedName("planId")
    @Expose
    var planId: String? = null,

    @SerializedName("purchaseType")
    @Expose
    var purchaseType: String? = null,

    @SerializedName("amount")
    @Expose
    var amount: Double? = null,

    @SerializedName("ts")
    @Expose
    var ts: Long? = null,

    @SerializedName("paymentId")
    @Expose
    var paymentId: String? = null,

    @SerializedName("processorId")
    @Expose
    var processorId: String? = null,

    @SerializedName("currency")
    @Expose
    var currency: String? = null,

    @SerializedName("extension")
    @Expose
    var extension: Boolean? = false
)

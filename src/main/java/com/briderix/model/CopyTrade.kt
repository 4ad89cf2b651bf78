/*
 * Describes one trade order to copy as a Gson-mapped object in which every field, price and
 * quantity included, is a nullable string.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * None of the eleven constructor parameters has a default, so callers must pass every value and
 * use null where one is unknown.
 */
class CopyTrade(
    @SerializedName("currency")
    @Expose
    var currency: String?,

    @SerializedName("exchange")
    @Expose
    var exchange: String?,

    @SerializedName("operation")
    @Expose
    var operation: String?,

    @SerializedName("price")
    @Expose
    var price: String?,

    @SerializedName("quantity")
    @Expose
    var quantity: String?,

    @SerializedName("sector")
    @Expose
    var sector: String?,

    @SerializedName("stock")
    @Expose
    var stock: String?,

    @SerializedName("type")
    @Expose
    var type: String?,


    @SerializedName("reason")
    @Expose
    var reason: String?,

    @SerializedName("copyUser")
    @Expose
    var copyUser: String?,

    @SerializedName("copyOrd")
    @Expose
    var copyOrd: String?
)

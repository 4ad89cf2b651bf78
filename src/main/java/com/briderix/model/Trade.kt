/*
 * A trade request built from nine text values, each one copied into a mutable field that is
 * serialized under the same key.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Even price and quantity are Strings, so callers must format the numbers before building a Trade,
 * and the values serialize as JSON strings rather than numbers.
 */
class Trade(
        currency: String?,
        exchange: String?,
        operation: String?,
        price: String?,
        quantity: String?,
        sector: String?,
        stock: String?,
        type: String?,
        reason: String?
) {
    @SerializedName("currency")
    @Expose
    var currency: String? = currency

    @SerializedName("exchange")
    @Expose
    var exchange: String? = exchange

    @SerializedName("operation")
    @Expose
    var operation: String? = operation

    @SerializedName("price")
    @Expose
    var price: String? = price

    @SerializedName("quantity")
    @Expose
    var quantity: String? = quantity

    @SerializedName("sector")
    @Expose
    var sector: String? = sector

    @SerializedName("stock")
    @Expose
    var stock: String? = stock

    @SerializedName("type")
    @Expose
    var type: String? = type

    @SerializedName("reason")
    @Expose
    var reason: String? = reason

}

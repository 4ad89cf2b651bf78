/*
 * Holds the extra order fields carried by a notification, decoded by Gson from JSON keys of the
 * same names. Setters are private, so outside code can only read these values, while Gson writes
 * the backing fields directly by reflection.
 */
package com.briderix.model.activities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AdditionalFields {

    @SerializedName("companyName")
    @Expose
    var companyName: String? = null
        private set
    /**
     * Int fields default to 0, so a missing key and a real zero read the same; string fields
     * default to null instead.
     */
    @SerializedName("createdTs")
    @Expose
    var createdTs: Int = 0
        private set
    @SerializedName("exchange")
    @Expose
    var exchange: String? = null
        private set
    /**
     * Double defaults to 0.0, so a reply without executionPrice leaves 0.0 here.
     */
    @SerializedName("executionPrice")
    @Expose
    var executionPrice: Double = 0.0
        private set
    @SerializedName("executionTs")
    @Expose
    var executionTs: Int = 0
        private set
    @SerializedName("operation")
    @Expose
    var operation: String? = null
        private set
    @SerializedName("orderId")
    @Expose
    var orderId: Int = 0
        private set
    @SerializedName("orderType")
    @Expose
    var orderType: String? = null
        private set
    @SerializedName("portfolioId")
    @Expose
    var portfolioId: Int = 0
        private set
    @SerializedName("sector")
    @Expose
    var sector: String? = null
        private set
    @SerializedName("statusCode")
    @Expose
    var statusCode: Int = 0
        private set
    @SerializedName("statusMsg")
    @Expose
    var statusMsg: String? = null
        private set
    @SerializedName("symbol")
    @Expose
    var symbol: String? = null
        private set
    @SerializedName("userId")
    @Expose
    var userId: Int = 0
        private set

}

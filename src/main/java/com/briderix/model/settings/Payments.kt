/*
 * Groups three nested payment objects; Gson parses each into its own class and leaves it null when
 * the JSON omits it.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Payments {

    @SerializedName("citruspay")
    @Expose
    var citruspay: Citruspay? = null

    @SerializedName("country")
    @Expose
    var country: Country? = null

    @SerializedName("stripe")
    @Expose
    var stripe: Stripe? = null

}

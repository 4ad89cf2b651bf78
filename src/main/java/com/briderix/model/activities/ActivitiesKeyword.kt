/*
 * Holds the keyword object nested in an activity entry: five nullable strings that Gson fills by
 * key, leaving null any key the JSON lacks.
 */
package com.briderix.model.activities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActivitiesKeyword {

    @SerializedName("company")
    @Expose
    var company: String? = null
    @SerializedName("exchange")
    @Expose
    var exchange: String? = null
    @SerializedName("sector")
    @Expose
    var sector: String? = null
    @SerializedName("sectorName")
    @Expose
    var sectorName: String? = null
    @SerializedName("stock")
    @Expose
    var stock: String? = null

}

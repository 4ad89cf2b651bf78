/*
 * Gson model for one rule record: a flag, text, id, rank, docType and a lowerValue/upperValue pair
 * with an operator string, all nullable.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VoteRule {

    @SerializedName("active")
    @Expose
    var active: Boolean? = null
    @SerializedName("description")
    @Expose
    var description: String? = null
    @SerializedName("docType")
    @Expose
    var docType: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    /**
     * Nothing here checks that lowerValue does not exceed upperValue, or what operator holds.
     */
    @SerializedName("lowerValue")
    @Expose
    var lowerValue: Int? = null
    @SerializedName("operator")
    @Expose
    var operator: String? = null
    @SerializedName("rank")
    @Expose
    var rank: Int? = null
    @SerializedName("upperValue")
    @Expose
    var upperValue: Int? = null

}

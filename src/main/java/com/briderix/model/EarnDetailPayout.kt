/*
 * Holds one payout block that Gson fills from JSON; any missing key leaves its field null.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EarnDetailPayout() {

    @SerializedName("entry")
    @Expose
    var entry: String? = null

    @SerializedName("heading")
    @Expose
    var heading: String? = null

    /**
     * Parsed from a JSON array of string arrays, so each inner list is read separately.
     */
    @SerializedName("structure")
    @Expose
    var structure: List<List<String>>? = null

}

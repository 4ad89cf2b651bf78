/*
 * Maps one exchange entry of a browse reply from JSON through Gson, with each field bound to the
 * key named in its annotation. Prices, gains, volume and percentage all arrive as strings, so
 * callers parse them before doing math with them, while the trading hours come as a nested
 * BrowseTime.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrowseExchanges {
    @SerializedName("accumulatedGain")
    @Expose
    var accumulatedGain: String? = null

    @SerializedName("alias")
    @Expose
    var alias: String? = null

    @SerializedName("close")
    @Expose
    var close: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("exc")
    @Expose
    var exc: String? = null

    @SerializedName("high")
    @Expose
    var high: String? = null

    @SerializedName("last")
    @Expose
    var last: String? = null

    @SerializedName("low")
    @Expose
    var low: String? = null

    @SerializedName("open")
    @Expose
    var open: String? = null

    @SerializedName("percentage")
    @Expose
    var percentage: String? = null

    /**
     * Stays null when the entry has no schedule key.
     */
    @SerializedName("schedule")
    @Expose
    var schedule: BrowseTime? = null

    @SerializedName("volume")
    @Expose
    var volume: String? = null
}

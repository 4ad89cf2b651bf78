/*
 * Holds one ranked portfolio entry on a leaderboard as Gson parses it from JSON, covering the
 * rank, the stock list, profile details and balance figures. Most fields are nullable and stay
 * null when their key is missing. The last four fields instead start at zero.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeaderBoard() {
    @SerializedName("rank")
    @Expose
    var rank: Int? = null

    @SerializedName("portfolioId")
    @Expose
    var portfolioId: Int? = null

    @SerializedName("stocks")
    @Expose
    var stocks: List<String>? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("country")
    @Expose
    var country: String? = null

    @SerializedName("network")
    @Expose
    var network: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("startBalance")
    @Expose
    var startBalance: Double? = null

    @SerializedName("endBalance")
    @Expose
    var endBalance: Double? = null

    @SerializedName("growthPercentage")
    @Expose
    var growthPercentage: Double? = null

    /**
     * Declared Int, so a fractional number in the JSON makes Gson's parse fail rather than being
     * rounded.
     */
    @SerializedName("payoutAmount")
    @Expose
    var payoutAmount: Int? = null

    @SerializedName("colorCode")
    @Expose
    var colorCode: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    /**
     * Like portfolioGain, level and userId, this starts at zero, so an absent key reads as 0
     * rather than null; an explicit JSON null still replaces the default with null.
     */
    @SerializedName("profit")
    @Expose
    var profit: Double? = 0.0

    @SerializedName("portfolioGain")
    @Expose
    var portfolioGain: Double? = 0.0

    @SerializedName("level")
    @Expose
    var level: Int? = 0

    /**
     * Declared Long here, while LevelData declares userId as Int.
     */
    @SerializedName("userId")
    @Expose
    var userId: Long? = 0
}

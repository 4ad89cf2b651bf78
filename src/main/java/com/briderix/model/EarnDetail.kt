/*
 * Maps the full record of one earn entry from JSON. To the keys Earn also reads it adds a
 * description, the myRank and myPercentageGain fields, the payout, the player list and the
 * trending stocks. Nested objects map to their own model types, and absent keys keep each field's
 * initial value.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EarnDetail {
    @SerializedName("closingPeriod")
    @Expose
    var closingPeriod: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("duration")
    @Expose
    var duration: Int? = null

    /**
     * Long, like Earn's, so any timestamp the list reads also parses here.
     */
    @SerializedName("endTs")
    @Expose
    var endTs: Long? = null

    @SerializedName("featureType")
    @Expose
    var featureType: String? = null

    @SerializedName("hasJoined")
    @Expose
    var hasJoined: Boolean? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("isPrivate")
    @Expose
    var isPrivate: Boolean? = null

    @SerializedName("leagueId")
    @Expose
    var leagueId: String? = null

    @SerializedName("leagueType")
    @Expose
    var leagueType: String? = null

    @SerializedName("maxPlayers")
    @Expose
    var maxPlayers: Int? = null

    @SerializedName("myPercentageGain")
    @Expose
    var myPercentageGain: Double? = null

    @SerializedName("myRank")
    @Expose
    var myRank: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("payout")
    @Expose
    var payout: EarnDetailPayout? = null

    /**
     * Null when the reply has no players key; an empty JSON array gives an empty list.
     */
    @SerializedName("players")
    @Expose
    var players: List<LeaderBoard>? = null

    @SerializedName("pricePot")
    @Expose
    var pricePot: Int? = null

    @SerializedName("prizeStructure")
    @Expose
    var prizeStructure: String? = null

    @SerializedName("startTs")
    @Expose
    var startTs: Long? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * The elements have no declared type, so Gson builds them generically: objects become maps and
     * numbers become Double.
     */
    @SerializedName("stockLineups")
    @Expose
    var stockLineups: List<Any?>? = null

    @SerializedName("totalPlayers")
    @Expose
    var totalPlayers: Int? = null

    @SerializedName("trendingStocks")
    @Expose
    var trendingStocks: List<Stock>? = null

    /**
     * A non-null Double that defaults to 0.0, unlike the nullable myPercentageGain, so a missing
     * key reads as zero gain.
     */
    @SerializedName("percentageGain")
    @Expose
    var percentageGain = 0.0

    /**
     * Non-null and 0 when the key is missing, whereas totalPlayers stays null.
     */
    @SerializedName("playerCount")
    @Expose
    var playerCount = 0
}

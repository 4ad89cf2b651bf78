/*
 * Maps one entry of an earn list from JSON through Gson; EarnDetail reads most of the same keys
 * and adds more. Keys missing from the reply leave each field at its initial value, which is null
 * for every field except featuredGame.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Earn {
    @SerializedName("closingPeriod")
    @Expose
    var closingPeriod: String? = null

    @SerializedName("duration")
    @Expose
    var duration: Int? = null


    /**
     * Long here and in EarnDetail, which reads the same keys.
     */
    @SerializedName("endTs")
    @Expose
    var endTs: Long? = null


    @SerializedName("featureType")
    @Expose
    var featureType: String? = null

    /**
     * Non-null, unlike the other flags, so readers can test it without a null check; a missing key
     * leaves false.
     */
    @SerializedName("featuredGame")
    @Expose
    var featuredGame: Boolean = false

    @SerializedName("hasPricePool")
    @Expose
    var hasPricePool: Boolean? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("isPrivate")
    @Expose
    var isPrivate: Boolean? = null

    @SerializedName("maxPlayers")
    @Expose
    var maxPlayers: Int? = null

    @SerializedName("payoutType")
    @Expose
    var payoutType: String? = null

    @SerializedName("playerCount")
    @Expose
    var playerCount: Int? = null

    /**
     * Whole numbers only; a fractional value in the reply fails to parse.
     */
    @SerializedName("pricePot")
    @Expose
    var pricePot: Int? = null

    @SerializedName("startTs")
    @Expose
    var startTs: Long? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}

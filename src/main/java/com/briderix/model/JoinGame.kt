/*
 * Request body for joining a league, built with all three values up front and serialized by Gson
 * under the keys shown.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JoinGame(
    @SerializedName("leagueId")
    @Expose
    var leagueId: String?,

    @SerializedName("stockLineUps")
    @Expose
    var stockLineUps: List<Any>?,

    @SerializedName("invitationCode")
    @Expose
    var invitationCode: String?
)

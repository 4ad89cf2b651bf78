/*
 * Wraps the leaderboard as a list of LeaderBoard entries under "data", with a Status alongside.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeaderBoardResponse() {
    @SerializedName("data")
    @Expose
    var data: List<LeaderBoard>? = null

    @SerializedName("status")
    @Expose
    var status: Status? = null

}

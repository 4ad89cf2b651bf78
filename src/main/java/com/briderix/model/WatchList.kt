/*
 * Groups the watched stocks with a list of users.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WatchList {
    @SerializedName("stocks")
    @Expose
     var stocks: List<WatchListStocks>? = null
    /**
     * Elements are untyped, so Gson yields maps, lists, strings, Doubles or booleans.
     */
    @SerializedName("users")
    @Expose
     var users: List<Any?>? = null
}

/*
 * Gson model for search results that holds matching people and matching stocks in separate lists,
 * each null when its key is absent.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchData {

    @SerializedName("people")

    @Expose
    var people: List<SearchPeople>? = null
    @SerializedName("stocks")

    @Expose
    var stocks: List<Stock>? = null
}

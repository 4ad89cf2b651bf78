/*
 * Gson model holding a list of BrowseExchanges entries under userInfo.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileLeadInfo {

    @SerializedName("userInfo")

    @Expose
    var userInfo: List<BrowseExchanges>? = null
}

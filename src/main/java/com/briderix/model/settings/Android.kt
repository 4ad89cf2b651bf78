/*
 * Nested under BannerSettings.android; its one field holds the decoded menuBanner object.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Android {

    @SerializedName("menuBanner")
    @Expose
    var menuBanner: MenuBanner? = null

}

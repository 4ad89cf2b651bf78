/*
 * Root of the banner settings tree, holding the android object.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BannerSettings {
    @SerializedName("android")
    @Expose
    var android: Android? = null

}

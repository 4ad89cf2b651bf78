/*
 * Gson model for partner branding and options; every field is nullable and stays null when its key
 * is absent.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PartnerSettings {

    @SerializedName("exchanges")
    @Expose
    var exchanges: List<String>? = null

    /**
     * Because this is typed as Any, Gson picks the runtime type from the JSON, so a number arrives
     * as Double and text as String.
     */
    @SerializedName("gameId")
    @Expose
    var gameId: Any? = null

    @SerializedName("logo")
    @Expose
    var logo: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("primaryColor")
    @Expose
    var primaryColor: String? = null

}

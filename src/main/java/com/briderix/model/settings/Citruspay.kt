/*
 * Holds three nullable string settings that Gson fills from the keys accessKey, secretKey and
 * vanityUrl, leaving null any that are absent.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Citruspay {

    @SerializedName("accessKey")
    @Expose
    var accessKey: String? = null
    @SerializedName("secretKey")
    @Expose
    var secretKey: String? = null
    @SerializedName("vanityUrl")
    @Expose
    var vanityUrl: String? = null

}

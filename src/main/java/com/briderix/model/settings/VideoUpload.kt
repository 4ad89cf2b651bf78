/*
 * Gson model carrying two nullable strings, bucketName and region, read from the matching JSON
 * keys.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoUpload {

    @SerializedName("bucketName")
    @Expose
    var bucketName: String? = null
    @SerializedName("region")
    @Expose
    var region: String? = null

}

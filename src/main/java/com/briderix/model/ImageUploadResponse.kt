/*
 * Holds an upload reply in which "data" is a plain string and the status uses
 * ImageUploadResponseStatus rather than Status.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImageUploadResponse {
    @SerializedName("data")
    @Expose
    var data: String? = null

    @SerializedName("status")
    @Expose
    var status: ImageUploadResponseStatus? = null
}

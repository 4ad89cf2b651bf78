/*
 * Holds the message and numeric code of an upload reply.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImageUploadResponseStatus {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    /**
     * Starts at 0, but an explicit JSON null for "code" sets it to null.
     */
    @SerializedName("code")
    @Expose
    var code: Int? = 0
}

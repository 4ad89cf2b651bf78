/*
 * Read-only status with an Int code, unlike Status, which holds its code as a Double.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StockStatus {
    @SerializedName("code")
    @Expose
    val code: Int? = 0

    @SerializedName("msg")
    @Expose
    val msg: String? = ""
}

/*
 * Holds two quantities read from the JSON keys long and short. Their private setters leave Gson,
 * through reflection, as the only writer.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OwnedQty {
    @SerializedName("long")
    @Expose
    var _long = 0.0
        private set

    @SerializedName("short")
    @Expose
    var _short = 0.0
        private set
}

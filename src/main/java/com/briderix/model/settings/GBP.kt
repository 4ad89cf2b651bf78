package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GBP {

    @SerializedName("AUD")
    @Expose
    var aUD: Float? = null
    @SerializedName("CNY")
    @Expose
    var cNY: Float? = null
    @SerializedName("EUR")
    @Expose
    var eUR: Float? = null
    /**
     * Unlike the other rates, this setter is private. Gson still fills it by reflection, but other
     * code cannot assign it.
     */
    @SerializedName("HKD")
    @Expose
    var hKD: Float? = null
        private set
    @SerializedName("INR")
    @Expose
    var iNR: Float? = null
    @SerializedName("MYR")
    @Expose
    var mYR: Float? = null
    @SerializedName("RUB")
    @Expose
    var rUB: Float? = null
    @SerializedName("SGD")
    @Expose
    var sGD: Float? = null
    @SerializedName("THB")
    @Expose
    var tHB: Float? = null
    @SerializedName("USD")
    @Expose
    var uSD: Float? = null

}

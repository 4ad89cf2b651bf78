/*
 * Holds one tradable market entry as Gson parses it. It combines a trade limit, a score and a
 * restricted flag with nested Stock, StockDescription and OwnedQty objects and with price and
 * supply figures kept as text.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Market() {
    /**
     * This field, scoreChange, restricted and score are non-null Kotlin types, so the JVM fields
     * are primitive. Gson skips a JSON null for them, and an absent key leaves the default, as
     * with 0 here.
     */
    @SerializedName("tradeVolumeLimit")
    @Expose
    var tradeVolumeLimit: Int=0

    @SerializedName("scoreChange")
    @Expose
    var scoreChange: Double=0.0

    @SerializedName("exchange")
    @Expose
    var exchange: String? = null

    @SerializedName("stock")
    @Expose
    var stock: Stock? = null

    @SerializedName("stockDescription")
    @Expose
    var stockDescription: StockDescription? = null

    @SerializedName("restricted")
    @Expose
    var restricted: Boolean = false

    @SerializedName("score")
    @Expose
    var score: Float = 0f

    @SerializedName("symbol")
    @Expose
    var symbol: String? = null

    @SerializedName("company")
    @Expose
    var company: String? = null

    @SerializedName("sector")
    @Expose
    var sector: String? = null

    @SerializedName("ownedQty")
    @Expose
    var ownedQty: OwnedQty? = null

    /**
     * Prices, market cap, supply and volume come through as strings, so callers must parse them
     * before any arithmetic. Gson also accepts a JSON number here and stores its text.
     */
    @SerializedName("BTCPrice")
    @Expose
    var bTCPrice: String? = null

    @SerializedName("ETHPrice")
    @Expose
    var eTHPrice: String? = null

    @SerializedName("USDPrice")
    @Expose
    var uSDPrice: String? = null

    @SerializedName("marketCap")
    @Expose
    var marketCap: String? = null

    @SerializedName("circulatingSupply")
    @Expose
    var circulatingSupply: String? = null

    @SerializedName("volume24Hr")
    @Expose
    var volume24Hr: String? = null

    @SerializedName("maxSupply")
    @Expose
    var maxSupply: String? = null


}

/*
 * Root of the settings payload that Gson places in SettingResponse.data; it nests the partner,
 * payment, subscription and trial objects from this package beside other section types.
 */
package com.briderix.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Settings {

    @SerializedName("bannerSettings")
    @Expose
    var bannerSettings: BannerSettings? = null

    @SerializedName("currencyExchanges")
    @Expose
    var currencyExchanges: CurrencyExchanges? = null

    /**
     * Gson matches the JSON key by its exact spelling, so the key must stay as written for this
     * list to keep parsing.
     */
    @SerializedName("defaultTrakingIds")
    @Expose
    var defaultTrakingIds: List<String>? = null

    @SerializedName("loadFacebook")
    @Expose
    var loadFacebook: Boolean? = null

    /**
     * The SerializedName binds this property to the PAYMENTS_URL key, so renaming the Kotlin
     * property leaves the JSON key unchanged.
     */
    @SerializedName("PAYMENTS_URL")
    @Expose
    var pAYMENTSURL: String? = null

    @SerializedName("partnerSettings")
    @Expose
    var partnerSettings: PartnerSettings? = null

    @SerializedName("payments")
    @Expose
    var payments: Payments? = null

    @SerializedName("subscription")
    @Expose
    var subscription: Subscription? = null

    @SerializedName("trialLimit")
    @Expose
    var trialLimit: TrialLimit? = null

    @SerializedName("USER_BACKEND_URL")
    @Expose
    var uSERBACKENDURL: String? = null

    @SerializedName("videoUpload")
    @Expose
    var videoUpload: VideoUpload? = null

    @SerializedName("voteRules")
    @Expose
    var voteRules: List<VoteRule>? = null
}

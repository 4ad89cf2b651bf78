/*
 * Holds a parsed JSON object whose keys are three-letter uppercase currency codes, each mapped to
 * a MappingsData value, so that Gson can fill it by reflection. Gson matches each incoming key to
 * the field carrying the same @SerializedName string and converts that key's value into
 * MappingsData. Keys with no matching field are skipped, and codes missing from the payload leave
 * their field null. No call order applies: callers read whichever field they need after
 * deserialization and must handle null, and a default Gson omits the null fields when serializing
 * back.
 */
package com.briderix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson creates this class through its implicit no-argument constructor, so every property
 * initializer runs and each field starts as null before any JSON value is assigned. Adding a
 * required constructor parameter would make Gson build instances without running those
 * initializers.
 */
class MappingsResponse {
    @SerializedName("AED")
    @Expose
    var aED: MappingsData? = null

    /**
     * Key matching is exact and case-sensitive: a payload key such as "afn" would not fill this
     * field and would be silently dropped.
     */
    @SerializedName("AFN")
    @Expose
    var aFN: MappingsData? = null

    @SerializedName("ALL")
    @Expose
    var aLL: MappingsData? = null

    @SerializedName("AMD")
    @Expose
    var aMD: MappingsData? = null

    @SerializedName("ARS")
    @Expose
    var aRS: MappingsData? = null

    @SerializedName("AUD")
    @Expose
    var aUD: MappingsData? = null

    @SerializedName("AZN")
    @Expose
    var aZN: MappingsData? = null

    @SerializedName("BAM")
    @Expose
    var bAM: MappingsData? = null

    @SerializedName("BDT")
    @Expose
    var bDT: MappingsData? = null

    @SerializedName("BGN")
    @Expose
    var bGN: MappingsData? = null

    @SerializedName("BHD")
    @Expose
    var bHD: MappingsData? = null

    @SerializedName("BIF")
    @Expose
    var bIF: MappingsData? = null

    @SerializedName("BND")
    @Expose
    var bND: MappingsData? = null

    @SerializedName("BOB")
    @Expose
    var bOB: MappingsData? = null

    @SerializedName("BRL")
    @Expose
    var bRL: MappingsData? = null

    @SerializedName("BWP")
    @Expose
    var bWP: MappingsData? = null

    @SerializedName("BYR")
    @Expose
    var bYR: MappingsData? = null

    @SerializedName("BZD")
    @Expose
    var bZD: MappingsData? = null

    @SerializedName("CAD")
    @Expose
    var cAD: MappingsData? = null

    @SerializedName("CDF")
    @Expose
    var cDF: MappingsData? = null

    @SerializedName("CHF")
    @Expose
    var cHF: MappingsData? = null

    @SerializedName("CLP")
    @Expose
    var cLP: MappingsData? = null

    @SerializedName("CNY")
    @Expose
    var cNY: MappingsData? = null

    @SerializedName("COP")
    @Expose
    var cOP: MappingsData? = null

    @SerializedName("CRC")
    @Expose
    var cRC: MappingsData? = null

    @SerializedName("CVE")
    @Expose
    var cVE: MappingsData? = null

    @SerializedName("CZK")
    @Expose
    var cZK: MappingsData? = null

    @SerializedName("DJF")
    @Expose
    var dJF: MappingsData? = null

    @SerializedName("DKK")
    @Expose
    var dKK: MappingsData? = null

    @SerializedName("DOP")
    @Expose
    var dOP: MappingsData? = null

    @SerializedName("DZD")
    @Expose
    var dZD: MappingsData? = null

    @SerializedName("EEK")
    @Expose
    var eEK: MappingsData? = null

    @SerializedName("EGP")
    @Expose
    var eGP: MappingsData? = null

    @SerializedName("ERN")
    @Expose
    var eRN: MappingsData? = null

    @SerializedName("ETB")
    @Expose
    var eTB: MappingsData? = null

    /**
     * Like the other fields, this stays null when the key is absent or its value is JSON null, so
     * a read such as response.eUR needs a null check or safe call before it touches MappingsData.
     */
    @SerializedName("EUR")
    @Expose
    var eUR: MappingsData? = null

    @SerializedName("GBP")
    @Expose
    var gBP: MappingsData? = null

    @SerializedName("GEL")
    @Expose
    var gEL: MappingsData? = null

    @SerializedName("GHS")
    @Expose
    var gHS: MappingsData? = null

    @SerializedName("GNF")
    @Expose
    var gNF: MappingsData? = null

    @SerializedName("GTQ")
    @Expose
    var gTQ: MappingsData? = null

    @SerializedName("HKD")
    @Expose
    var hKD: MappingsData? = null

    @SerializedName("HNL")
    @Expose
    var hNL: MappingsData? = null

    @SerializedName("HRK")
    @Expose
    var hRK: MappingsData? = null

    @SerializedName("HUF")
    @Expose
    var hUF: MappingsData? = null

    @SerializedName("IDR")
    @Expose
    var iDR: MappingsData? = null

    @SerializedName("ILS")
    @Expose
    var iLS: MappingsData? = null

    @SerializedName("INR")
    @Expose
    var iNR: MappingsData? = null

    @SerializedName("IQD")
    @Expose
    var iQD: MappingsData? = null

    @SerializedName("IRR")
    @Expose
    var iRR: MappingsData? = null

    @SerializedName("ISK")
    @Expose
    var iSK: MappingsData? = null

    @SerializedName("JMD")
    @Expose
    var jMD: MappingsData? = null

    @SerializedName("JOD")
    @Expose
    var jOD: MappingsData? = null

    /**
     * The field is a mutable var, so any holder of the response can replace or clear a parsed
     * value after deserialization, and later readers see that change.
     */
    @SerializedName("JPY")
    @Expose
    var jPY: MappingsData? = null

    @SerializedName("KES")
    @Expose
    var kES: MappingsData? = null

    @SerializedName("KHR")
    @Expose
    var kHR: MappingsData? = null

    @SerializedName("KMF")
    @Expose
    var kMF: MappingsData? = null

    @SerializedName("KRW")
    @Expose
    var kRW: MappingsData? = null

    @SerializedName("KWD")
    @Expose
    var kWD: MappingsData? = null

    @SerializedName("KZT")
    @Expose
    var kZT: MappingsData? = null

    @SerializedName("LBP")
    @Expose
    var lBP: MappingsData? = null

    @SerializedName("LKR")
    @Expose
    var lKR: MappingsData? = null

    @SerializedName("LTL")
    @Expose
    var lTL: MappingsData? = null

    @SerializedName("LVL")
    @Expose
    var lVL: MappingsData? = null

    @SerializedName("LYD")
    @Expose
    var lYD: MappingsData? = null

    @SerializedName("MAD")
    @Expose
    var mAD: MappingsData? = null

    @SerializedName("MDL")
    @Expose
    var mDL: MappingsData? = null

    @SerializedName("MGA")
    @Expose
    var mGA: MappingsData? = null

    @SerializedName("MKD")
    @Expose
    var mKD: MappingsData? = null

    @SerializedName("MMK")
    @Expose
    var mMK: MappingsData? = null

    @SerializedName("MOP")
    @Expose
    var mOP: MappingsData? = null

    @SerializedName("MUR")
    @Expose
    var mUR: MappingsData? = null

    @SerializedName("MXN")
    @Expose
    var mXN: MappingsData? = null

    /**
     * When MappingsData is read by Gson's default reflective adapter, a value of the wrong shape
     * under this key, such as a bare number instead of an object, makes Gson throw a
     * JsonSyntaxException for the whole response rather than leaving just this field null.
     */
    @SerializedName("MYR")
    @Expose
    var mYR: MappingsData? = null

    @SerializedName("MZN")
    @Expose
    var mZN: MappingsData? = null

    @SerializedName("NAD")
    @Expose
    var nAD: MappingsData? = null

    @SerializedName("NGN")
    @Expose
    var nGN: MappingsData? = null

    @SerializedName("NIO")
    @Expose
    var nIO: MappingsData? = null

    @SerializedName("NOK")
    @Expose
    var nOK: MappingsData? = null

    @SerializedName("NPR")
    @Expose
    var nPR: MappingsData? = null

    @SerializedName("NZD")
    @Expose
    var nZD: MappingsData? = null

    @SerializedName("OMR")
    @Expose
    var oMR: MappingsData? = null

    @SerializedName("PAB")
    @Expose
    var pAB: MappingsData? = null

    @SerializedName("PEN")
    @Expose
    var pEN: MappingsData? = null

    @SerializedName("PHP")
    @Expose
    var pHP: MappingsData? = null

    @SerializedName("PKR")
    @Expose
    var pKR: MappingsData? = null

    @SerializedName("PLN")
    @Expose
    var pLN: MappingsData? = null

    @SerializedName("PYG")
    @Expose
    var pYG: MappingsData? = null

    @SerializedName("QAR")
    @Expose
    var qAR: MappingsData? = null

    @SerializedName("RON")
    @Expose
    var rON: MappingsData? = null

    @SerializedName("RSD")
    @Expose
    var rSD: MappingsData? = null

    @SerializedName("RUB")
    @Expose
    var rUB: MappingsData? = null

    @SerializedName("RWF")
    @Expose
    var rWF: MappingsData? = null

    @SerializedName("SAR")
    @Expose
    var sAR: MappingsData? = null

    @SerializedName("SDG")
    @Expose
    var sDG: MappingsData? = null

    @SerializedName("SEK")
    @Expose
    var sEK: MappingsData? = null

    @SerializedName("SGD")
    @Expose
    var sGD: MappingsData? = null

    @SerializedName("SOS")
    @Expose
    var sOS: MappingsData? = null

    @SerializedName("SYP")
    @Expose
    var sYP: MappingsData? = null

    @SerializedName("THB")
    @Expose
    var tHB: MappingsData? = null

    @SerializedName("TND")
    @Expose
    var tND: MappingsData? = null

    /**
     * Kotlin accepts tOP and tRY as ordinary property names, and the annotation keeps the exact
     * keys "TOP" and "TRY" on the wire whatever the casing of the Kotlin name.
     */
    @SerializedName("TOP")
    @Expose
    var tOP: MappingsData? = null

    @SerializedName("TRY")
    @Expose
    var tRY: MappingsData? = null

    @SerializedName("TTD")
    @Expose
    var tTD: MappingsData? = null

    @SerializedName("TWD")
    @Expose
    var tWD: MappingsData? = null

    @SerializedName("TZS")
    @Expose
    var tZS: MappingsData? = null

    @SerializedName("UAH")
    @Expose
    var uAH: MappingsData? = null

    @SerializedName("UGX")
    @Expose
    var uGX: MappingsData? = null

    /**
     * There is no lookup by code string here; code that picks a currency at runtime must branch to
     * the matching property, because each key is a separate field rather than a map entry.
     */
    @SerializedName("USD")
    @Expose
    var uSD: MappingsData? = null

    @SerializedName("UYU")
    @Expose
    var uYU: MappingsData? = null

    @SerializedName("UZS")
    @Expose
    var uZS: MappingsData? = null

    @SerializedName("VEF")
    @Expose
    var vEF: MappingsData? = null

    @SerializedName("VND")
    @Expose
    var vND: MappingsData? = null

    @SerializedName("XAF")
    @Expose
    var xAF: MappingsData? = null

    @SerializedName("XOF")
    @Expose
    var xOF: MappingsData? = null

    @SerializedName("YER")
    @Expose
    var yER: MappingsData? = null

    @SerializedName("ZAR")
    @Expose
    var zAR: MappingsData? = null

    @SerializedName("ZMK")
    @Expose
    var zMK: MappingsData? = null
}

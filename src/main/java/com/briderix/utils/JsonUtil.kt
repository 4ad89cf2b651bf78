package com.briderix.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.briderix.model.CountryData
import com.briderix.model.CurrencyData
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtil {

    /**
     * These lists live in the singleton, and each call starts its list afresh, so it returns only
     * the entries it parsed and leaves a list returned earlier as it was. getCurrencyData and
     * getCurrencyDataSignUp both fill currencyList.
     */
    private var currencyList = ArrayList<CurrencyData>()
    private var newCurrencyList = ArrayList<CurrencyData>()
    private var countryList = ArrayList<CountryData>()


    /**
     * Reads the whole asset and decodes it as UTF-8. On IOException it returns the four-letter
     * text "null", not a Kotlin null, and building a JSONObject from that text throws
     * JSONException.
     */
    fun parseFileToString(context: Context, filename: String): String{
        try {
            val inputStream = context.assets.open(filename)

            val size = inputStream.available()

            val buffer = ByteArray(size)

            inputStream.read(buffer)

            inputStream.close()

            return String(buffer)

        } catch (e: IOException){
            Log.i("TI-Mappings", "IOException: ${e.message}")
            return null.toString()
        }
    }

    fun getCountriesData(data: String): ArrayList<CountryData>{

        // Turns the "countries" object into text and splits it on commas and colons, so codes and
        // names must hold no comma, colon, brace or quote. For example,
        // {"SG":"Singapore","IN":"India"} gives "SG:Singapore" and "IN:India", and each of those
        // is split into a code and a name. An empty object leaves one blank entry with no name
        // part, so item[1] throws.
        countryList = ArrayList()
        val array = JSONObject(data).getJSONObject("countries").toString()
        val array1 = array
            .replace("\\{".toRegex(),"")
            .replace("\\}".toRegex(),"")
            .replace("\"".toRegex(), "")
            .split(",")
        for (i in array1.indices){
            val item = array1[i].split(":")

            val obj = CountryData()

            obj.code = item[0]
            obj.name = item[1]

            countryList.add(obj)
        }
        println("CountryList : ${Gson().toJson(countryList)}")
        return countryList
    }


    /**
     * Fields are read by key, so their order inside each object does not matter. decimal_digits
     * and rounding must be integers and are stored as text. A missing key throws JSONException.
     */
    fun getCurrencyDataWithModel(data: String): ArrayList<CurrencyData>{
        newCurrencyList = ArrayList()
        val itemJson: JSONArray = JSONObject(data).getJSONArray("currenciesNew")
        for (i in 0 until itemJson.length()){
            val obj = CurrencyData()
            obj.symbol = itemJson.getJSONObject(i).getString("symbol")
            obj.name = itemJson.getJSONObject(i).getString("name")
            obj.symbol_native = itemJson.getJSONObject(i).getString("symbol_native")
            obj.decimal_digits = itemJson.getJSONObject(i).getInt("decimal_digits").toString()
            obj.rounding = itemJson.getJSONObject(i).getInt("rounding").toString()
            obj.code = itemJson.getJSONObject(i).getString("code")
            obj.name_plural = itemJson.getJSONObject(i).getString("name_plural")

            newCurrencyList.add(obj)
        }

        LogUtil.v("CurrencyList: $newCurrencyList")

        return newCurrencyList
    }

    @Throws(JSONException::class)
    fun getCurrencyDataSignUp(data: String): ArrayList<CurrencyData>{
        // Strips brackets, opening braces and quotes, then splits the objects on "},". After that,
        // fields are taken by position, so every object must list symbol, name, symbol_native,
        // decimal_digits, rounding, code and name_plural in that order. No value may contain a
        // comma or a colon.
        currencyList = ArrayList()
        val array4 = JSONObject(data).getJSONArray("currenciesNew").toString()
        val array5 = array4.replace("\\[".toRegex(),"")
            .replace("\\]".toRegex(),"")
            .replace("\\{".toRegex(),"")
            .replace("\"".toRegex(), "")
            .split("},")

        LogUtil.v("JSonArray: $array5")
        for (i in array5.indices){
            val array6 = array5[i].removeSuffix("}").split(",")
            val obj = CurrencyData()
            val array7 = array6[0].split(":")
            for (index in array7.indices){
                obj.symbol = array7[1]
            }
            val array9 = array6[1].split(":")
            for (index in array9.indices){
                obj.name = array9[1]
            }
            val array10 = array6[2].split(":")
            for (index in array10.indices){
                obj.symbol_native = array10[1]
            }
            val array11 = array6[3].split(":")
            for (index in array11.indices){
                obj.decimal_digits = array11[1]
            }
            val array12 = array6[4].split(":")
            for (index in array12.indices){
                obj.rounding = array12[1]
            }
            val array13 = array6[5].split(":")
            for (index in array13.indices){
                obj.code = array13[1]
            }
            val array14 = array6[6].split(":")
            for (index in array14.indices){
                obj.name_plural = array14[1]
            }
            currencyList.add(obj)
        }

        LogUtil.v("CurrencyList: $currencyList")

        return currencyList
    }

    fun getCurrencyData(data: String): ArrayList<CurrencyData>{

            // Uses the same positional parsing as getCurrencyDataSignUp, but reads the
            // "currencies1" array.
            currencyList = ArrayList()
            val array4 = JSONObject(data).getJSONArray("currencies1").toString()
            val array5 = array4.replace("\\[".toRegex(),"")
                .replace("\\]".toRegex(),"")
                .replace("\\{".toRegex(),"")
                .replace("\"".toRegex(), "")
                .split("},")

            for (i in array5.indices){
                val array6 = array5[i].removeSuffix("}").split(",")
                val obj = CurrencyData()
                val array7 = array6[0].split(":")
                for (index in array7.indices){
                    obj.symbol = array7[1]
                }
                val array9 = array6[1].split(":")
                for (index in array9.indices){
                    obj.name = array9[1]
                }
                val array10 = array6[2].split(":")
                for (index in array10.indices){
                    obj.symbol_native = array10[1]
                }
                val array11 = array6[3].split(":")
                for (index in array11.indices){
                    obj.decimal_digits = array11[1]
                }
                val array12 = array6[4].split(":")
                for (index in array12.indices){
                    obj.rounding = array12[1]
                }
                val array13 = array6[5].split(":")
                for (index in array13.indices){
                    obj.code = array13[1]
                }
                val array14 = array6[6].split(":")
                for (index in array14.indices){
                    obj.name_plural = array14[1]
                }
                currencyList.add(obj)
            }

        return currencyList
    }

}

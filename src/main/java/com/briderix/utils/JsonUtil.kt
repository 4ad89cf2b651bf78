/*
 * Turns bundled JSON text into lists of country and currency model objects. parseFileToString
 * reads an asset file into a String, and callers hand that text to one of the parsers, each of
 * which reads a different top-level key. getCurrencyDataWithModel reads fields by name.
 * getCountriesData, getCurrencyDataSignUp and getCurrencyData instead flatten the JSON to plain
 * text and split it on punctuation. Each parser swaps a fresh list into its field before filling
 * it, so one call never adds to entries from another.
 */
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
     * Sizes the buffer from available() and decodes the bytes with the platform default charset.
     * On an IOException it logs the message and returns the four-letter text "null" instead of
     * throwing.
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

        countryList = ArrayList()
        // Removing every brace and quote and then splitting on commas turns the object into
        // code:name strings. For example, {"IN":"India","JP":"Japan"} becomes ["IN:India",
        // "JP:Japan"].
        val countryEntries = JSONObject(data).getJSONObject("countries").toString()
            .replace("\\{".toRegex(),"")
            .replace("\\}".toRegex(),"")
            .replace("\"".toRegex(), "")
            .split(",")
        for (i in countryEntries.indices){
            // Part 0 of the colon split becomes the code and part 1 the name. Any text after a
            // second colon is dropped.
            val item = countryEntries[i].split(":")

            val obj = CountryData()

            obj.code = item[0]
            obj.name = item[1]

            countryList.add(obj)
        }
        println("CountryList : ${Gson().toJson(countryList)}")
        return countryList
    }


    fun getCurrencyDataWithModel(data: String): ArrayList<CurrencyData>{
        newCurrencyList = ArrayList()
        // Each entry of "currenciesNew" is read by key, so the order of keys in the file does not
        // matter. A missing key, or a non-numeric decimal_digits or rounding, makes org.json throw
        // JSONException.
        val itemJson: JSONArray = JSONObject(data).getJSONArray("currenciesNew")
        for (i in 0 until itemJson.length()){
            val obj = CurrencyData()
            obj.symbol = itemJson.getJSONObject(i).getString("symbol")
            obj.name = itemJson.getJSONObject(i).getString("name")
            obj.symbol_native = itemJson.getJSONObject(i).getString("symbol_native")
            // decimal_digits and rounding are read as ints and stored as their decimal text, so 2
            // becomes "2".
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
        currencyList = ArrayList()
        // Reads the same "currenciesNew" array as getCurrencyDataWithModel, but parses it from its
        // serialized text.
        val currenciesJson = JSONObject(data).getJSONArray("currenciesNew").toString()
        // Dropping brackets, opening braces and quotes, then splitting on "},", leaves one
        // comma-separated key:value string per entry. For example, [{"symbol":"$","name":"US
        // Dollar",...},{...}] yields "symbol:$,name:US Dollar,...". Only the last entry still ends
        // in "}", and removeSuffix strips it.
        val currencyEntries = currenciesJson.replace("\\[".toRegex(),"")
            .replace("\\]".toRegex(),"")
            .replace("\\{".toRegex(),"")
            .replace("\"".toRegex(), "")
            .split("},")

        LogUtil.v("JSonArray: $currencyEntries")
        for (i in currencyEntries.indices){
            // Fields are taken by position. Indexes 0 to 6 must hold symbol, name, symbol_native,
            // decimal_digits, rounding, code and name_plural, in that order in the serialized
            // text.
            val fields = currencyEntries[i].removeSuffix("}").split(",")
            val obj = CurrencyData()
            val symbolParts = fields[0].split(":")
            // Every pass assigns the same part 1, the text after the first colon, so obj.symbol
            // ends up holding that value.
            for (index in symbolParts.indices){
                obj.symbol = symbolParts[1]
            }
            val nameParts = fields[1].split(":")
            for (index in nameParts.indices){
                obj.name = nameParts[1]
            }
            val symbolNativeParts = fields[2].split(":")
            for (index in symbolNativeParts.indices){
                obj.symbol_native = symbolNativeParts[1]
            }
            val decimalDigitsParts = fields[3].split(":")
            for (index in decimalDigitsParts.indices){
                obj.decimal_digits = decimalDigitsParts[1]
            }
            val roundingParts = fields[4].split(":")
            for (index in roundingParts.indices){
                obj.rounding = roundingParts[1]
            }
            val codeParts = fields[5].split(":")
            for (index in codeParts.indices){
                obj.code = codeParts[1]
            }
            val namePluralParts = fields[6].split(":")
            for (index in namePluralParts.indices){
                obj.name_plural = namePluralParts[1]
            }
            currencyList.add(obj)
        }

        LogUtil.v("CurrencyList: $currencyList")

        return currencyList
    }

    fun getCurrencyData(data: String): ArrayList<CurrencyData>{

            currencyList = ArrayList()
            // Uses the same text-splitting parse as getCurrencyDataSignUp, applied to the
            // "currencies1" array and without logging.
            val currenciesJson = JSONObject(data).getJSONArray("currencies1").toString()
            val currencyEntries = currenciesJson.replace("\\[".toRegex(),"")
                .replace("\\]".toRegex(),"")
                .replace("\\{".toRegex(),"")
                .replace("\"".toRegex(), "")
                .split("},")

            for (i in currencyEntries.indices){
                val fields = currencyEntries[i].removeSuffix("}").split(",")
                val obj = CurrencyData()
                val symbolParts = fields[0].split(":")
                for (index in symbolParts.indices){
                    obj.symbol = symbolParts[1]
                }
                val nameParts = fields[1].split(":")
                for (index in nameParts.indices){
                    obj.name = nameParts[1]
                }
                val symbolNativeParts = fields[2].split(":")
                for (index in symbolNativeParts.indices){
                    obj.symbol_native = symbolNativeParts[1]
                }
                val decimalDigitsParts = fields[3].split(":")
                for (index in decimalDigitsParts.indices){
                    obj.decimal_digits = decimalDigitsParts[1]
                }
                val roundingParts = fields[4].split(":")
                for (index in roundingParts.indices){
                    obj.rounding = roundingParts[1]
                }
                val codeParts = fields[5].split(":")
                for (index in codeParts.indices){
                    obj.code = codeParts[1]
                }
                val namePluralParts = fields[6].split(":")
                for (index in namePluralParts.indices){
                    obj.name_plural = namePluralParts[1]
                }
                currencyList.add(obj)
            }

        return currencyList
    }

}

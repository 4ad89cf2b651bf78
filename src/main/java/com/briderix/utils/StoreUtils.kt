/*
 * Reads and writes app settings in one private SharedPreferences file. It picks the typed accessor
 * from the runtime type of the value or of the default.
 */
package com.briderix.utils

import android.content.Context

/**
 * The app's settings store. A value is read back in the type of the default given.
 */
object StoreUtils {

    private const val PREFERENCES = "StoreUtils"

    operator fun get(context: Context, key: String, defaultValue: Any): Any {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // Only Boolean and Float keep their type. Any other value, such as an Int, is stored and
        // read back as its toString() String.
        return when (defaultValue) {
            is Boolean -> preferences.getBoolean(key, defaultValue)
            is Float -> preferences.getFloat(key, defaultValue)
            else -> preferences.getString(key, defaultValue.toString())
        }
    }

    operator fun set(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() updates memory at once and writes the file in the background, so a get right
        // afterwards already sees the value.
        editor.apply()
    }
}

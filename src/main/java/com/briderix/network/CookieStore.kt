package com.briderix.network

import android.content.Context

class CookieStore {

    /**
     * The file is named after the package. When nothing is stored yet, the result is an empty set.
     */
    fun getCookies(context: Context): HashSet<String>? {
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        return preferences.getStringSet("cookies", HashSet()) as HashSet<String>
    }

    fun setCookies(context: Context, cookies: HashSet<String>): Boolean {
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // commit() writes synchronously and returns whether the write succeeded.
        return preferences.edit().putStringSet("cookies", cookies).commit()
    }
}

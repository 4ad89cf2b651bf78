/*
 * Saves every Authorization header of each response into CookieStore, where AddCookiesInterceptor
 * reads them for later requests.
 */
package com.briderix.network

import android.content.Context

import com.briderix.utils.LogUtil

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * This interceptor stores all received Authorization headers in the app preferences.
 */
class ReceivedCookiesInterceptor(private val mContext: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())


        if (!originalResponse.headers("Authorization").isEmpty()) {
            val cookies = HashSet<String>()

            // Repeated identical header values collapse into one entry of the set.
            for (header in originalResponse.headers("Authorization")) {
                cookies.add(header)
                LogUtil.d("setCookies >> Size()->>  ${cookies.size}")
            }

            // The new set replaces whatever was stored, and a response without the header leaves
            // the stored values untouched.
            CookieStore().setCookies(mContext, cookies)
        }
        return originalResponse
    }
}

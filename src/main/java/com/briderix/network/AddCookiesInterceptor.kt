/*
 * Copies every value stored by CookieStore into an Authorization header on each outgoing request;
 * ReceivedCookiesInterceptor is what saves those values from responses.
 */
package com.briderix.network

import android.content.Context

import com.briderix.utils.LogUtil

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * This interceptor puts all the cookies stored in preferences into the request.
 */
class AddCookiesInterceptor(val mContext: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val builder = chain.request().newBuilder()

        // Preferences are read again on every request, so newly saved values apply at once.
        val cookies = CookieStore().getCookies(mContext)
        if (cookies != null) {
            for (cookie in cookies) {
                // addHeader appends, so two stored values send two Authorization headers, and an
                // empty set sends the request unchanged.
                builder.addHeader("Authorization", cookie)
                LogUtil.d("OkHttp Adding Header: Authorization")
            }
        }

        return chain.proceed(builder.build())
    }
}

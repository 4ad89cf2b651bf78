package com.briderix.network;

import android.content.Context;

/**
 * The client of sign-in, sign-up and password reset: it stores the Authorization values the server sends.
 */
public class CookieRetrofitClient extends RetrofitClient2 {

    public CookieRetrofitClient(Context context) {
        super(new ReceivedCookiesInterceptor(context));
    }
}

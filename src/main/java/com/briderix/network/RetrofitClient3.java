package com.briderix.network;

import android.content.Context;

/**
 * The client of the device-token calls: the same API, with the stored Authorization values.
 */
public class RetrofitClient3 extends RetrofitClient2 {

    public RetrofitClient3(Context context) {
        super(context);
    }
}

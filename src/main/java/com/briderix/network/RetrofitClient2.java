package com.briderix.network;

import android.content.Context;

import com.briderix.BuildConfig;
import com.briderix.app.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the app's API: it sends the stored Authorization values with every call.
 */
public class RetrofitClient2 {

    private final Interceptor interceptor;

    public RetrofitClient2(Context context) {
        this(new AddCookiesInterceptor(context));
    }

    protected RetrofitClient2(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public Retrofit getClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(Constants.TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(Constants.TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.TIME_OUT, TimeUnit.SECONDS)
                .build();
        // NullOnEmptyConverterFactory only works when it comes before the converter it delegates to.
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL + "/")
                .client(okHttpClient)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

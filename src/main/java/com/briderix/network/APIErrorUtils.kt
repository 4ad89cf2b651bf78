/*
 * Turns a failed Retrofit response's error body into an APIError, using the converter that the
 * RetrofitClient2 client picks for that type.
 */
package com.briderix.network

import android.content.Context

import com.briderix.model.APIError

import java.io.IOException

import retrofit2.Response

class APIErrorUtils(val mContext: Context) {
    fun parseError(response: Response<*>): APIError {
        val retrofit = RetrofitClient2(mContext).client
        val converter = retrofit!!
                .responseBodyConverter<APIError>(APIError::class.java, arrayOfNulls(0))
        val error: APIError
        try {
            error = converter.convert(response.errorBody())
        } catch (e: IOException) {
            // An IOException while reading or converting gives a default APIError instead of
            // propagating.
            return APIError()
        }

        return error
    }
}

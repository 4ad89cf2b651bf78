/*
 * Returns null for responses whose declared body length is zero, and passes every other body to
 * the next converter after this factory.
 */
package com.briderix.network

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class NullOnEmptyConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {

        val delegate = retrofit!!.nextResponseBodyConverter<Any>(this, type!!, annotations!!)
        // Unknown length gives -1, so chunked bodies still reach the delegate.
        return Converter<ResponseBody, Any> {body -> if (body.contentLength() == 0L) null else delegate.convert(body) }
    }
}

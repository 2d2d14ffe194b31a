/*
 * A Retrofit call adapter that maps Api methods returning LiveData to lazily sent requests. The
 * LiveData starts its Call on the first onActive and only once, then posts a single BaseResponse.
 * An HTTP error becomes a response built from the status code and message, and a transport failure
 * becomes code -1 with the exception's message, so observers never get an exception.
 */
package com.telleza.hongpingguo.network

import androidx.lifecycle.LiveData
import com.vce.baselib.network.BaseResponse
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets Api return LiveData<BaseResponse<T>>: the call is sent when the LiveData first gets an
 * active observer, and any failure arrives as a response that is not a success.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit to try its other factories for non-LiveData methods.
        if (getRawType(returnType) != LiveData::class.java) return null
        // The body type is LiveData's type argument: for LiveData<BaseResponse<User>> it is
        // BaseResponse<User>, which the Gson converter parses.
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<BaseResponse<Any>, LiveData<BaseResponse<Any>>> {
            override fun responseType() = bodyType

            override fun adapt(call: Call<BaseResponse<Any>>) = object : LiveData<BaseResponse<Any>>() {
                private val started = AtomicBoolean(false)

                override fun onActive() {
                    // compareAndSet makes the request run once per LiveData, even when observers
                    // leave and come back; later observers just get the posted value.
                    if (!started.compareAndSet(false, true)) return
                    call.enqueue(object : Callback<BaseResponse<Any>> {
                        override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                            // A non-2xx answer has a null body, so a 500 turns into
                            // BaseResponse(500, message, null).
                            postValue(response.body() ?: BaseResponse(response.code(), response.message(), null))
                        }

                        override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                            // postValue can be called from any thread; the callback's thread is
                            // left to Retrofit.
                            postValue(BaseResponse(-1, t.message, null))
                        }
                    })
                }
            }
        }
    }
}

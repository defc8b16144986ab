/*
 * Builds Retrofit service proxies on an OkHttp client, with Gson bodies and RxJava2 return types.
 * Each getInstance call makes a new helper, and so a new client from OkHttpClientHelper.
 */
package com.telvaria.kpopblackpinkjigsaw.api

import android.content.Context

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiHelper private constructor(context: Context) {
    private val okHttpClient: OkHttpClient = OkHttpClientHelper.provideOkHttpClient(context)

    private var BASE_URL: String? = null

    /**
     * A null url keeps the last base URL set on this helper; if none was ever set, the !! throws.
     */
    private fun provideRestAdapter(url: String?): Retrofit {
        if (url != null) {
            BASE_URL = url
        }

        return Retrofit.Builder()
                .baseUrl(BASE_URL!!)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    fun <S> getService(serviceClass: Class<S>, url: String): S {
        return provideRestAdapter(url).create(serviceClass)
    }

    companion object {
        fun getInstance(context: Context): ApiHelper {
            return ApiHelper(context)
        }
    }
}

/*
 * Creates an OkHttp client with a 50 MB disk cache in the app's cache directory, five-minute
 * connect and read timeouts, and BASIC request logging.
 */
package com.telvaria.kpopblackpinkjigsaw.api

import android.content.Context

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpClientHelper {
    private val DISK_CACHE_SIZE = 50 * 1024 * 1024 // 50MB

    @JvmOverloads
    fun provideOkHttpClient(context: Context, debug: Boolean = false): OkHttpClient {
        val cacheDirectory = File(context.cacheDir, "http_cache")
        val diskCache = Cache(cacheDirectory, DISK_CACHE_SIZE.toLong())

        val httpClient = OkHttpClient.Builder()
                .cache(diskCache)

        httpClient.connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)

        val loggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs request and response lines, not headers or bodies.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        httpClient.addInterceptor(loggingInterceptor)

        return httpClient.build()
    }
}

/*
 * Builds and caches one Retrofit-backed client per base URL and exposes the HttpApi proxy it
 * creates. Construction runs the init block, which reads the okHttpClient getter once to get an
 * OkHttp stack with body logging, CommonInterceptor, a disk cache and 30-second timeouts, then
 * binds Retrofit to the given base URL. Both companion lookups share one map, so instance and
 * getInstance(url) return the same object for the same URL.
 */
package com.zaltatro.roadcondition.net

import com.mogo.commons.AbsMogoApplication
import com.zaltatro.roadcondition.constant.HttpConstants
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpClient private constructor(baseUrl: String) {

    private lateinit var retrofit: Retrofit

    lateinit var httpApi: HttpApi
        private set

    /**
     * The init block runs before the properties declared below it, but okHttpClient is a getter
     * with no backing field, so reading it here works. Each read builds a new OkHttpClient and
     * Cache, and only this block reads it.
     */
    init {
        retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
        httpApi = retrofit.create(HttpApi::class.java)
    }

    private val okHttpClient: OkHttpClient
        get() {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            val context = AbsMogoApplication.getApp().applicationContext
            val dir = File(context.cacheDir, "cache")
            // 50L * 1024 * 1024 = 52,428,800 bytes (50 MiB) of cached responses in the "cache"
            // folder under the app cache directory.
            val cache = Cache(dir, 50L * 1024 * 1024)

            return OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(CommonInterceptor())
                    .cache(cache)
                    .connectTimeout(DEFAULT_CONNECT_TIME, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
        }

    companion object {
        const val DEFAULT_CONNECT_TIME: Long = 30
        const val DEFAULT_WRITE_TIMEOUT: Long = 30
        const val DEFAULT_READ_TIMEOUT: Long = 30
        const val COMMON_PARAM_SN = "sn"

        /**
         * A ConcurrentHashMap keyed by base URL, so the first lookup in each accessor can run
         * without taking the lock.
         */
        private val baseUrlClientMap = ConcurrentHashMap<String, HttpClient>()
        /**
         * Reads HttpConstants.baseUrl on every access, so if that value changes, the next call
         * builds and caches a client for the new URL while older clients stay in the map.
         */
        val instance: HttpClient
            get() {
                val baseUrl = HttpConstants.baseUrl
                var instance: HttpClient? = baseUrlClientMap[baseUrl]
                if (instance == null) {
                    // The map is read again under the class lock so that two threads missing at
                    // once create only one client per URL. This single lock is shared by all URLs.
                    synchronized(HttpClient::class.java) {
                        instance = baseUrlClientMap[baseUrl]
                        if (instance == null) {
                            instance = HttpClient(baseUrl)
                            instance?.let { baseUrlClientMap[baseUrl] = it }
                        }
                    }
                }
                return instance!!
            }

        /**
         * Same lookup as instance but for a URL the caller passes in;
         * getInstance(HttpConstants.baseUrl) returns the object instance would.
         */
        fun getInstance(baseUrl: String): HttpClient {
            var instance: HttpClient? = baseUrlClientMap[baseUrl]
            if (instance == null) {
                synchronized(HttpClient::class.java) { instance = baseUrlClientMap[baseUrl]; if (instance == null) {
                    instance = HttpClient(baseUrl)
                    instance?.let { baseUrlClientMap[baseUrl] = it }
                } }
            }
            return instance!!
        }
    }
}

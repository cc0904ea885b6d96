/*
 * Rewrites each outgoing request to carry a form-urlencoded UTF-8 Content-Type before passing it
 * down the chain.
 */
package com.zaltatro.roadcondition.net

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

class CommonInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val origin = chain.request()
        val build = origin.newBuilder()
        Log.d("CommonInterceptor", "addHeader")
        // header() replaces any Content-Type already set on the request instead of adding a second
        // one.
        build.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
        return chain.proceed(build.build())
    }
}

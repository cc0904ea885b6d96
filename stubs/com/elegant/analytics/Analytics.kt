// Stand-in for the analytics service: keeps the custom params and logs each tracked event with them.
package com.elegant.analytics

import android.util.Log

class Analytics private constructor() {
    private var customParams: Map<String, Any> = emptyMap()

    fun setCustomParams(params: Map<String, Any>) {
        customParams = HashMap(params)
    }

    fun track(event: String, data: Map<String, Any>) {
        Log.i("Analytics", "$event $data $customParams")
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance() = instance
    }
}

/*
 * Exception carrying an integer code and message; the companion holds two prebuilt local
 * instances: code 1 for network failure and code 2 for null request data.
 */
package com.zaltatro.roadcondition.exception

class ApiException(private val code: Int, private val msg: String) : Exception(msg) {

    companion object {

        /**
         * 没有网络异常【本地异常】
         */
        val NETWORK_API_EXCEPTION = ApiException(1, "network is error")


        /**
         * 没有请求数据异常【本地异常】
         */
        val NULL_REQUEST_DATA_API_EXCEPTION = ApiException(2, "request data is null")
    }

}

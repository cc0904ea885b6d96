package com.zaltatro.roadcondition.model

import com.zaltatro.roadcondition.constant.HttpConstants

class BaseResponse<T>(val code: Int, val msg: String, val result: T) {
    /**
     * True only when the given URL equals HttpConstants.baseUrl. code and msg are not checked.
     */
    fun isSuccess(baseUrl: String): Boolean {
        return baseUrl == HttpConstants.baseUrl
    }
}

package com.zaltatro.roadcondition.model

class BaseResponse<T>(val code: Int, val msg: String, val result: T) {
    /**
     * True when code is 0, as Request treats a response.
     */
    fun isSuccess(baseUrl: String): Boolean {
        return code == 0
    }
}

/*
 * apiCall runs a suspending request lambda and returns its nullable BaseResponse unchanged, adding
 * no handling.
 */
package com.zaltatro.roadcondition.base

import com.zaltatro.roadcondition.model.BaseResponse

open class BaseRepository {

    suspend fun <T> apiCall(call: suspend () -> BaseResponse<T>?): BaseResponse<T>? {
        return call.invoke()
    }
}

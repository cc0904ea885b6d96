/*
 * RxJava mapping step that unwraps a BaseResponse into its result. A response that fails isSuccess
 * for the configured base URL becomes an ApiException with the response's code and message.
 */
package com.zaltatro.roadcondition.net

import com.zaltatro.roadcondition.constant.HttpConstants
import com.zaltatro.roadcondition.exception.ApiException
import com.zaltatro.roadcondition.model.BaseResponse
import io.reactivex.functions.Function

class ResponseFunction<T> @JvmOverloads constructor(private val baseUrl: String = HttpConstants.baseUrl) : Function<BaseResponse<T>, T> {

    override fun apply(t: BaseResponse<T>): T {
        if (!t.isSuccess(baseUrl)) {
            throw ApiException(t.code, t.msg)
        }
        @Suppress("UNCHECKED_CAST")
        return t.result as T
    }

}

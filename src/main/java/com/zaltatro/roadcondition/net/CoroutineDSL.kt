package com.zaltatro.roadcondition.net

import androidx.lifecycle.LifecycleOwner

/**
 * Builds a [Request] with the given block and starts it.
 **/

inline fun <reified T> request(buildRequest: Request<T>.() -> Unit) {
    Request<T>().apply(buildRequest).request()
}

inline fun <reified T> LifecycleOwner.request(buildRequest: Request<T>.() -> Unit) {
    // Unlike the top-level overload, this one passes the receiver owner to request().
    Request<T>().apply(buildRequest).request(this)
}

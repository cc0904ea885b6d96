/*
 * Runs a suspend block after an optional delay in one of two ways. It either blocks the calling
 * thread with runBlocking, or runs asynchronously on a shared fixed thread pool sized to twice the
 * processor count and returns a Deferred.
 */
package com.zaltatro.roadcondition.util

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking

/**
 * Blocks whichever thread calls it until both the delay and the job finish.
 */
inline fun taskBlockOnMainThread(delayTime: Long = 0L, noinline job: suspend () -> Unit) {
    runBlocking {
        delay(delayTime)
        job()
    }
}

inline fun <T> taskAsync(delayTime: Long = 0L, noinline job: suspend () -> T): Deferred<T> {

    return GlobalScope.async(context = ThreadPool, block = {

        delay(delayTime)
        job()

    })
}

@PublishedApi
internal var ThreadPool: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(Runtime.getRuntime().availableProcessors() * 2, "ThreadPool")

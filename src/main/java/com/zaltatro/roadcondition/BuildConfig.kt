/*
 * Holds a compile-time debug flag, which is fixed to false.
 */
package com.zaltatro.roadcondition

object BuildConfig {
    const val DEBUG = false
}

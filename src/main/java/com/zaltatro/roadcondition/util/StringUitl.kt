/*
 * Turns epoch-millisecond times into text with a fixed pattern, and wraps String values in double
 * quotes.
 */
package com.zaltatro.roadcondition.util

import android.text.format.DateFormat

const val format = "yy/MM/dd kk:mm:ss"
fun formatDate(time: Long): String = DateFormat.format(format, time).toString()

/**
 * Only Strings change, so abc becomes "abc"; null and other values are returned as they are.
 */
fun convertVar(param: Any?): Any? {
    return when(param) {
        is String -> "\"$param\""
        else -> param
    }
}

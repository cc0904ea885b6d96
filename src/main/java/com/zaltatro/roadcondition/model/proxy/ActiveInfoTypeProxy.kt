/*
 * Defines the two info-type flags and a check for the show flag.
 */
package com.zaltatro.roadcondition.model.proxy

const val INFO_TYPE_GONE: Int = 0
const val INFO_TYPE_SHOW: Int = 1

fun isActiveShow(type: Int): Boolean = type == INFO_TYPE_SHOW

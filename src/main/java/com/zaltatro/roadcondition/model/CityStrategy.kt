/*
 * Pairs Video and Pic settings; both getMaxSpeed extensions turn a maxSpeed of 0 into -1 and
 * return any other value unchanged.
 */
package com.zaltatro.roadcondition.model

class CityStrategy(var video: Video,
                   var pic: Pic)

fun Video.getMaxSpeed(): Int {
    return if (maxSpeed == 0) {
        -1
    } else {
        maxSpeed
    }
}

fun Pic.getMaxSpeed(): Int {
    return if (maxSpeed == 0) {
        -1
    } else {
        maxSpeed
    }
}

package com.zaltatro.roadcondition.model

/**
 * Both parts are required and non-null, and they can be reassigned after construction.
 */
class CityStrategy(var video: Video,
                   var pic: Pic)

/*
 * Wraps one CityStrategy as the payload of the city-strategy response.
 */
package com.zaltatro.roadcondition.model

class Results (var cityStrategy: CityStrategy){
}

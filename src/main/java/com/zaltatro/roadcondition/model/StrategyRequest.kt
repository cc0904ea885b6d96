/*
 * Carries longitude, latitude and city code, serialized as the strategy query.
 */
package com.zaltatro.roadcondition.model

class StrategyRequest (var lon:Double,var lat:Double,var cityCode:String){
}

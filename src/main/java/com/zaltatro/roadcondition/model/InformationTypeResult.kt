package com.zaltatro.roadcondition.model

/**
 * @param types 类型列表
 */
data class InformationTypeResult(var types: List<InformationType>)

package com.zaltatro.roadcondition.model

/**
 * 授权配置
 */
class Auth

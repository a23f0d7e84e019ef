package com.example.ad_lib.sdk.bean

import OooO00o.OooO00o_2

open class BaseResponseBean<T> {
    //状态码结果

    var code = 0

    //描述

    var message: String? = null

    //请求结果实体类

    var data: T? = null

    constructor(code: Int, msg: String?) {
        this.code = code
        message = msg
    }

    constructor()

    override fun toString(): String {
        return OooO00o_2.OooO00o("", "") + code +
                OooO00o_2.OooO00o("", "") + message +
                OooO00o_2.OooO00o("", "") + data + ")"
    }
}

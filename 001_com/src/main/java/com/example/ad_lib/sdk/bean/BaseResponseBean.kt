/*
 * Generic response wrapper with an integer status code, a nullable message and a nullable typed
 * payload; toString prints all three after decoded labels.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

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

    /**
     * Leaves code at 0 and message and data null.
     */
    constructor()

    override fun toString(): String {
        return StringDecoder.decode("", "") + code +
                StringDecoder.decode("", "") + message +
                StringDecoder.decode("", "") + data + ")"
    }
}

/*
 * Holds the integer status codes that the observers compare against a response's status field. Of
 * these, the shown observers read only CODE_SUCCESS (0) and the token codes 903, 905 and 906.
 * Status 0 decides success in onNext, and the three token codes decide the login redirect in
 * onError. Most members are vars with private setters, so outside code can read them but not
 * reassign them.
 */
package com.ralritia.mvplibrary.rx

/**
 * @description: 服务端错误响应码
 **/
object ServiceCodeEnum {
    // 成功
    val CODE_SUCCESS: Int = 0
    // 失败
    var CODE_FAILED: Int = -1
        /**
         * A private setter keeps the value readable everywhere but assignable only inside this
         * object.
         */
        private set
    // Bad Request 客户端请求的语法错误，服务器无法理解
    var CODE_INVALID: Int = 400
        private set
    // 请求要求用户的身份认证
    var CODE_UNAUTHORIZED: Int = 401
        private set
    // 服务器理解请求客户端的请求，但是拒绝执行此请求
    var CODE_FORBIDDEN: Int = 403
        private set
    // 服务器无法根据客户端的请求找到资源
    var CODE_INVALID_URL: Int = 404
        private set
    // 请求的资源的内容特性无法满足请求头中的条件，因而无法生成响应实体
    var CODE_LIMIT: Int = 406
        private set
    // Length Required 服务器拒绝在没有定义Content-Length头的情况下接受请求
    var CODE_LENGTH_REQUIRED: Int = 411
        private set
    // Precondition Failed 服务器在验证在请求的头字段中给出先决条件时，没能满足其中的一个或多个。
    var CODE_PARAM_ERROR: Int = 412
        private set
    // 请求传递的登录渠道不受支持
    var CODE_NOT_SUPPORT_LOGIN_CHANNEL: Int = 414
        private set
    // 请求格式不能被请求页面支持
    var CODE_NOT_SUPPORTED: Int = 415
        private set
    // 请求参数格式错误
    var CODE_DATA_FORMAT_ERROR: Int = 416
        private set

    // 未找到登陆用户信息或错误的用户信息或非法用户
    var CODE_ACCOUNT_NOT_FOUND: Int = 601
        private set
    // 登陆或修改密码时，输入密码错误
    var CODE_PASSWORD_ERROR: Int = 602
        private set
    // 未找到当前手机号
    var CODE_PHONE_NOT_FOUND: Int = 603
        private set
    // 当前验证码错误
    var CODE_VERIFICATION_CODE_ERROR: Int = 604
        private set
    // 当前验证码过期
    var CODE_VERIFICATION_CODE_OUT_OF_TIME: Int = 605
        private set
    // 登陆类型错误，传取值范围之外的参数
    var CODE_LOGIN_TYPE_ERROR: Int = 606
        private set
    // 注册或修改手机号时，传取值范围之外的参数
    var CODE_FROM_TYPE_ERROR: Int = 607
        private set
    // 该账号已经被注册
    var CODE_ACCOUNT_REGISTERED: Int = 608
        private set
    // 重复操作
    var CODE_REPEAT_OPERATION: Int = 609
        private set
    
    // 该家庭号已经被移除
    var CODE_REMOVED_FAMILY: Int = 700
        private set
    
    // auth 不存在
    var CODE_AUTH_CLIENT_NOT_EXISTS: Int = 900
        private set
    //auth 密码错误
    var CODE_AUTH_CLIENT_PASSWORD_ERROR: Int = 901
        private set
    // auth 授权类型错误
    var CODE_AUTH_LOGIN_TYPE_ERROR: Int = 902
        private set
    // auth 授权类型来源错误
    var CODE_AUTH_LOGIN_FROM_ERROR: Int = 902
        private set
    // 账号鉴权失败
    var CODE_AUTH_FAIL: Int = 906
        /**
         * This has the same value as CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR, so a 906 in an HTTP
         * error body also triggers the login redirect.
         */
        private set

    // token 过期
    const val CODE_ACCESS_TOKEN_EXPIRED = 903
    // 异地登陆
    var CODE_ACCESS_TOKEN_IN_OTHER_DEVICES: Int = 904
        /**
         * 904 is not one of the statuses that trigger the login redirect in the observers'
         * onError.
         */
        private set

    // token 校验失败
    @JvmField
    var CODE_ACCESS_TOKEN_VALIDATE_ERROR: Int = 905
    @JvmField
    var CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR: Int = 906
    /**
     * const values are inlined into callers at compile time, unlike the var properties, which are
     * read at run time.
     */
    const val CODE_LOGIN_FAIL: Int = 907

    // 非法操作
    var CODE_ILLEGAL_OPERATION: Int = 1000
        private set

    const val CODE_PRE_RECEIVED: Int = 707

}

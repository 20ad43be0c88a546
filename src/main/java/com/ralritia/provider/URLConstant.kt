/*
 * Collects the relative endpoint paths, plus one phone number string, that the Retrofit interfaces
 * put into their HTTP annotations. All constants except SERVICE_PHONE and s are built by prefixing
 * the private parName segment with a string template, so LOGIN_FOR_SMS becomes "api/mc/cas/login".
 * Each one is a const val, and its template uses only another const, so each result is a
 * compile-time constant; that is what lets HomeApi and OrderApi pass them to @GET, @POST and @PUT.
 * Some paths are shared, such as VOICE_SETTING and the textmerchandise path, and the HTTP verb on
 * the interface method tells those calls apart.
 */
package com.ralritia.provider

/**
 * Declared as a Kotlin object, so the constants are read as URLConstant.NAME with no instance. To
 * add an endpoint, add another const val here and reference it from an interface annotation. A
 * plain val, or a value computed at runtime, would not compile inside an annotation.
 */
object URLConstant {
    /**
     * Shared prefix for the templated endpoints. It has no leading slash, so Retrofit resolves
     * each path relative to the base URL's path rather than the host root. Changing this value
     * moves every templated endpoint at once: "api/v2" would turn GET_ORDER_LIST into
     * "api/v2/order/orderList". Because it is private, other code sees only the finished strings.
     */
    private const val parName ="api/mc"

    /**
     * 根据号码登录
     */
    const val LOGIN_FOR_SMS = "$parName/cas/login"

    /**
     * 登出
     */
    const val LOGINOUT = "$parName/cas/login/logout"

    /**
     * 官方电话
     */
    const val SERVICE_PHONE = "4000-000-000"

    /**
     * 复诊订单列表
     */
    const val GET_ORDER_LIST = "$parName/order/orderList"

    /**
     * 复诊订单详情
     */
    const val GET_ORDER_DETAIL = "$parName/order/orderDetail"

    /**
     * 复诊接单
     */
    const val ACCEPT_ORDER = "$parName/order/acceptOrder"

    /**
     * 删除复诊订单
     */
    const val DELETE_ORDER = "$parName/order/deleteOrder"

    /**
     * 发送验证码
     */
    const val SEND_SMS = "$parName/sms/send"

    /**
     * 药师助手验证码登录
     */
    const val PHARMACIST_GET_CODE = "$parName/ims/sms/send"

    /**
     * 极光消息推送登录
     */
    const val PUSH_LOGIN = "$parName/ims/jpush/login"

    /**
     * 极光消息推送获取(查询消息未读状态、查询消息详情)
     */
    const val JPUSH_MESSAGE_QUERY = "$parName/ims/jpush/message/query"

    /**
     * 极光消息推送获取消息摘要(查询是否有未读的消息）
     */
    const val JPUSH_MESSAGE_HINT = "$parName/ims/jpush/message/queryOutline"

    /**
     * 极光消息推送回调
     */
    const val JPUSH_CALLBACK = "$parName/ims/jpush/callback"

    /**
     * 发送极光消息推送
     */
    const val JPUSH_CALL = "$parName/ims/jpush/call"

    /**
     * 极光消息推送获修改读未全部读标记
     */
    const val JPUSH_MESSAGE_READ = "$parName/ims/jpush/message/updateReadAll"

    /**
     * 获取用户信息
     */
    const val GET_APPUSER_BY_USERID = "$parName/medicalAppUser/getAppUserDOByUserId"

    /**
     * 新增处方（咨询）
     */
    const val POST_PRE = "$parName/merchandise/prescription"

    /**
     * 添加处方（问诊）
     */
    const val ADD_MULTIPLE_PRE= "$parName/merchandise/prescription/add"

    /**
     * 更新问诊结束时间
     */
    const val UPDATE_ENDTIME = "$parName/order/doctorReceiveOutOfTime"

    /**
     * 查询科室
     */
    const val GET_MEDICAL_DEPARTMENT = "$parName/merchandise/medicalcontext/department"

    /**
     * 查询处方
     */
    const val QUERY_PRE = "$parName/merchandise/prescription/sign"

    /**
     * 查询处方(根据ID)
     */
    const val QUERY_PRE_ID = "$parName/merchandise/prescription/byid"

    /**
     * 查询处方(部分标签)
     */
    const val QUERY_PRE_TAG = "$parName/merchandise/prescription/getDiagnosisTagPageList"

    /**
     * 查询处方（订单）
     */
    const val Query_ORDER_PRE = "$parName/merchandise/prescription/byorder"

    /**
     * 查询健康记录
     */
    const val GET_CASE_DETAIL = "$parName/users/userHealth/getCaseDetailById"

    /**
     * 完成订单
     */
    const val FINISH_ORDER = "$parName/order/finishOrder"

    /**
     * 发送意见
     */
    const val SEND_OPINION = "$parName/order/sendOpinion"

    /**
     * 更新健康记录
     */
    const val GET_PATIENT_UPDATE_CASE = "$parName/order/upsertCase"

    /**
     * 查询处方（pdf）
     */
    const val QUERY_SELF_AUTOGRAPH = "$parName/merchandise/prescription/signUrl"
    /**
     * 查询历史订单
     */
    const val GET_LATEST_ORDER = "$parName/order/latestOrder"
    /**
     * 获取历史患者记录
     */
    const val GET_PATIENT_RECORD = "$parName/order/patientRecord"

    /**
     * 查询健康档案
     */
    const val GET_PATIENT_CASE = "$parName/order/getCase"

    /**
     * 问诊详情
     */
    const val INQUIRY_DETAIL = "$parName/order/inquiryDetail"

    /**
     * 获取患者问诊列表
     */
    const val PATIENT_INQUIRY_RECORD = "$parName/order/patientInquiryRecord"

    /**
     * 获取患者列表
     */
    const val GET_PATIENT_LIST = "$parName/order/patientList"

    /**
     * 获取新的患者列表
     */
    const val NEW_PATIENT_MANAGER_LIST = "$parName/users/patient/getAll"

    /**
     * 获取患者健康记录
     */
    const val NEW_HEALTH_RECORD = "$parName/users/health/getHealthRecord"

    /**
     * 获取患者健康信息
     */
    const val GET_PATIENT_PHYSICAL_INFORMATION = "$parName/users/health/getHealthInfo"

    /**
     * 检查记录
     */
    const val PATIENT_EXAMINATION_RECORD_LIST = "$parName/users/physicalExamination/listByPage"

    /**
     * 手术记录
     */
    const val PATIENT_SURGICAL_RECORD_LIST = "$parName/users/operation/listByPage"

    /**
     * 既往门诊记录
     */
    const val PATIENT_OFFLINE_MEDICAL_RECORD_LIST = "$parName/users/userOfflineCase/listByPage"

    /**
     * 查询未读消息
     */
    const val GET_HOME_NUM = "$parName/medicalAppUser/getHomeNum"

    /**
     * 设置页面 - 获取问诊设置
     */
    const val VOICE_SETTING = "$parName/merchandise/medicalmerchandise/voicemerchandise"

    /**
     * 提现记录
     */
    const val CASH_RECORD_LIST = "$parName/cash/cashRecordList"

    /**
     * 提现详情
     */
    const val CASH_DETAIL_ID = "$parName/cash/cashDetailById"

    /**
     * 提现申请
     */
    const val CASH_APPLY = "$parName/cash/cashApply"

    /**
     * 获取银行卡
     */
    const val BANK_CARD_LIST = "$parName/cash/bankCardList"

    /**
     * 绑定银行卡
     */
    const val BIND_BANK_CARD = "$parName/cash/bindBankCard"

    /**
     * 转账结算明细（Details）（提现详情）
     */
    const val SETTLEMENT_DETAILS_BY_ID = "$parName/cash/settlementDetailsById"

    /**
     * 解绑银行卡
     */
    const val UNBIND_BANK_CARD = "$parName/cash/unbindBankCard"

    /**
     * 发送银行卡验证码
     */
    const val SEND_CODE_BANK = "$parName/cash/sendMsg"

    /**
     * 待结算收入
     */
    const val PENDING_SETTLEMENT_INCOME = "$parName/cash/pendingSettlementIncome"

    /**
     * 收益明细
     *
     */
    const val INCOME_BREAKDOWN_LIST = "$parName/cashRef/inComeDetail"


    /**
     * 获取收益信息
     *
     */
    const val MY_INCOME = "$parName/cashRef/getInComeById"

    /**
     * 获取收益明细分页
     *
     */
    const val DETAILED_LIST_OF_BENEFITS = "$parName/cash/detailedListOfBenefits"

    /**
     * 获取收益明细分页（新版）
     *
     */
    const val PULL_NEW_INCOME_BREAKDOWN_LIST = "$parName/users/mcUserIncome/page"

    /**
     * 待结算收益明细分页
     *
     */
    const val PENDING_SETTLEMENT_INCOME_LIST = "$parName/cash/pendingSettlementIncomeList"

    /**
     * 药师邀请的医生列表
     *
     */
    const val SHARE_LIST = "$parName/users/mcUser/visitList"

    /**
     * 获取问诊
     *
     */
    const val GET_ADVISORY = "$parName/merchandise/medicalmerchandise/textmerchandise"

    /**
     * 更改问诊
     *
     */
    const val SAVE_ADVISORY = "$parName/merchandise/medicalmerchandise/textmerchandise"

    /**
     * 获取分享出去的连接
     *
     */
    const val SHARE_URL = "$parName/users/mcUser/shareUrl"
    /**
     * 获取分享出去的连接(新版)
     *
     */
    const val MEDICAL_CARE_SHARE_URL = "$parName/users/mcUser/inviteUrl"
    /**
     * 邀请好友列表(新版)
     *
     */
    const val MEDICAL_CARE_SHARE_LIST = "$parName/users/mcUser/inviteList"
    /**
     * 邀请好友数量(新版)
     *
     */
    const val MEDICAL_CARE_SHARE_COUNT = "$parName/users/mcUser/inviteCount"
    /**
     * 拒绝该订单
     *
     */
    const val REFUSE_ORDER = "$parName/homeCare/refuseOrder"
    /**
     * 判断医生是否有超时未接的订单
     *
     */
    const val DOCTOR_RECEIVE_OUT_OF_TIME = "$parName/homeCare/doctorReceiveOutOfTime"
    /**
     * 上传认证状态
     *
     */
    const val USER_OCR_AUTH ="$parName/user-ocr/auth"

    /**
     * 补充认证资料
     *
     */
    const val USER_OCR_AUTH_UPDATE ="$parName/user-ocr/updateUserOcrInfo"

    /**
     * 复诊接单(上门)
     *
     */
    const val ACCEPT_ORDER_DOOR = "$parName/homeCare/acceptOrder"

    /**
     * 获取上门复诊订单详情
     *
     */
    const val ORDER_DETAIL_DOOR = "$parName/homeCare/orderDetail"

    /**
     * 完成上门订单
     *
     */
    const val FINISH_ORDER_DOOR = "$parName/homeCare/finishOrder"

    /**
     * 删除上门复诊订单
     *
     */
    const val DELETE_ORDER_DOOR = "$parName/homeCare/deleteOrder"

    /**
     * 查询代办列表
     *
     */
    const val GET_TODO_LIST = "$parName/homeCare/todoList"

    /**
     * 查询待接单列表(上门)
     *
     */
    const val ACCEPT_ORDER_LIST_DOOR = "$parName/homeCare/acceptList"

    /**
     * 查询医生加入的小组成员
     *
     */
    const val INQUIRY_GROUP_URL = "$parName/users/asistant/group/member"

    //上门通用列表
    /**
     * 查询上门列表
     *
     */
    const val ORDER_LIST_DOOR = "$parName/homeCare/orderList"

    // 上门服务选择权益
    /**
     * 查询服务商品列表
     */
    const val GET_PROJECT_LSIT_ALL = "$parName/merchandise/medicalcontext/projectType"
    /**
     * 获得服务权益
     *
     */
    const val GET_PROJECT_LIST_DETAIL = "$parName/merchandise/medicalcontext/project"

    /**
     * 查询服务包列表
     */
    const val GET_PROJECT_LSIT = "$parName/merchandise/medicalHoneCare/getProjectComList"
    /**
     * 添加服务包
     *
     */
    const val ADD_PROJECT = "$parName/merchandise/medicalHoneCare/addProject"
    /**
     * 修改服务包
     *
     */
    const val UPDATE_PROJECT = "$parName/merchandise/medicalHoneCare/updateProjectCom"

    /**
     * 上下架服务包内商品
     *
     */
    const val UPDATE_SHELF = "$parName/merchandise/medicalHoneCare/updateShelf"

    /**
     * 删除服务包内商品
     *
     */
    const val DELETE_PROJECT = "$parName/merchandise/medicalHoneCare/deleteProject"

    /**
     * 申请注销账号
     *
     */
    const val POST_CANCELLATION_ACCOUNT = "$parName/users/logoff/apply"

    /**
     * 获取认证详情
     *
     */
    const val GET_AUTH_DETAILS = "$parName/users/mcUser/authByToken"

    /**
     * 获得个人中心科室详情
     *
     */
    const val GET_DETAILS = "$parName/users/mcUser/byId"

    /**
     * 获取修改电话验证码
     *
     */
    const val EDIT_PHONE_SENDCODE = "$parName/users/mcUser/sendCpCode"

    /**
     * 更改电话
     *
     */
    const val UPDATE_TEL = "$parName/users/mcUser/checkCpCode"

    /**
     * 忘记密码
     */
    const val FORGET_PASSWORD = "$parName/cas/login/forgetPwd"

    /**
     * 保存资质信息
     */
    const val SAVE_QUALIFICATIONS = "$parName/users/mcUser/saveQualifications"

    /**
     * 更新资质信息
     */
    const val UPDATE_QUALIFICATIONS = "$parName/users/mcUser/updateQualifications"

    /**
     * 保存身份信息
     */
    const val SAVE_IDENTITY = "$parName/users/mcUser/saveIdentity"

    /**
     * 保存基本信息
     */
    const val SAVE_INFORMATION = "$parName/users/mcUser/saveInformation"

    /**
     * 搜索药品
     */
    const val SEARCH_GOOD = "$parName/merchandise/xzt/commodity/list"

    /**
     * 查询处方列表
     */
    const val s = "/prescription/listByAppUser"

    /**
     * 问诊助手成员接口
     */
    const val USER_ASSISTANT_DETAIL = "$parName/users/asistant/detail"

    /**
     * 意见反馈
     */
    const val FEEDBACK = "$parName/feedback/save"

    /**
     * 处方审核待审核列表
     */
    const val AUDIT_PRESCRIPTION_POOL_LIST = "$parName/merchandise/prescription/findByPageForCheck"

    /**
     * 处方审核
     */
    const val PRESCRIPTION_RECEIVE = "$parName/merchandise/prescription/check"

    /**
     * 统计数量
     */
    const val AUDIT_CENTER_STATISTICAL_DATA = "$parName/merchandise/prescription/statistic"

}

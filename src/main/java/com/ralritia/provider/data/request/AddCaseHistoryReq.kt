package com.ralritia.provider.data.request

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class AddCaseHistoryReq(
    val analysisContent: String?,               // 化验信息
    val caseType: String?,// 病例类型（复诊、初诊）
    val commodityList: String?,// 商品列表JSON
    val createTime: String?,// 创建时间
    val departmentId: String?,// 科室id
    val departmentName: String?,// 科室名称
    val fileName: String?,// 病历凭证文件路径（json数组）
    val fileType: Int? = 1,// 凭证文件类型{1-图片,2-视频,3-pdf}
    val guardianId: String?,// 监护人关联标识
    val healthNo: String?,// 就诊卡号
    val id: Long?,// 主键
    val imageJson: ArrayList<ImageJson>?,// 图片JSON
    val isHaveAnalysis: Int? = 0,// 是否有化验单{1-有,0-没有}
    val isRead: Int?,// 是否已读{1-已读,0-未读}
    var medicalTime: String?,//就诊日期
    val phone: String?,// 手机号
    val remark: String?,// 进过、现状、初步诊断、所需帮助 拼接字符串
    val suggestContent: String?,// 处理方案
    val userId: String?,// 用户id
    val userName: String?,// 用户名
    val source: Int? = 1,//是否挂号 {1-是,2-否}
    val doctorAdvice: String? = null,//是否有处方信息  1是 2否
    val recordId: String?,
    val name: String?,//就诊人姓名
    val sex: Int? = 1,// 1是男，2是女
    val idCard: String?,//就诊人身份证
    val patientPhone: String?,//就诊人手机号
    val age: String?,//就诊人年龄
    val guardianName: String?,// 监护人姓名
    val guardianRelationship: String?,//  监护人与就诊人关系代码表
    val guardianIdCard: String?,// 监护人身份证号
    val guardianPhone: String?,//监护人手机号
    val allergyHistory: String? = null,// 过敏史
    val familyHistory: String? = null,//  遗传家族史
    val diseaseHistory: String? = null, // 疾病史
    val infectedHistory: String? = null,//传染病史
    val epidemicHistory: String? = null,// 流行病疫情吸史
    val doctorName: String?,   // 开处方医生名称
    val inquiryResult: String?
) : Parcelable

/*
 * Holds one order record as nullable, mutable fields and carries it between Android components
 * through a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and the CREATOR companion sends incoming Parcel data to that constructor. The nested
 * FileVo follows the same pattern for each attached file, and the order writes and reads its list
 * of files as a typed list. Every field starts null, so an instance made with the no-argument
 * constructor stays empty until it is filled.
 */
package com.ralritia.provider.data.response

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument primary constructor leaves every field null, and the Parcel constructor
 * delegates to it before filling in the fields.
 */
class OrderRes() : Parcelable {

    /**
     * No field has a non-null default, so callers must handle null everywhere. The numeric fields
     * are boxed Int or Long, which is why they go through writeValue/readValue and not
     * writeInt/readLong, since those cannot carry null.
     */
    var address: String? = null
    var afterSales: Int? = null
    var age: Int? = null
    var areaId: Int? = null
    var cityId: Int? = null
    var createTime: String? = null
    var createUid: Long? = null
    var decreaseAmount: Long? = null
    var department: String? = null
    var diseaseDescription: String? = null
    var doctorCityId:Long? = null
    var doctorId: Long? = null
    var doctorDelete:Int? = null
    var doctorParentId: Long? = null
    var duration: Int? = null
    var callDuration: Int? = null
    var endTime: String? = null
    var evaluation: Int? = null
    /**
     * A null list survives a round trip: writeTypedList(null) writes a -1 count, and
     * createTypedArrayList returns null when it reads that count back.
     */
    var files: List<FileVo>? = null
    var headImage: String? = null
    var idCard: String? = null
    var imOss: String? = null
    var lastOption: Int? = null
    var mechanism: String? = null
    var name: String? = null
    var orderNum: String? = null
    var parentId: Int? = null
    var patientId: Long? = null
    var patientName: String? = null
    var headImgUrl: String? = null
    var payAmount: Long? = null
    var payChannel: Int? = null
    var payTime: String? = null
    var phone: Long? = null
    var seeDoctor: Int? = null
    var sex: Int? = null
    var source: Int? = null
    var startTime: String? = null
    var status: Int? = null
    var title: String? = null
    var totalAmount: Long? = null
    var type: Int? = null
    var updateTime: String? = null
    var medicalCommodityId: String? = null
    var allergyHistoryDescription: String? = null
    var appUserId: Long? = null
    var id: Long? = null
    var lastUpdateTime: String? = null
    var guardianCard: String? = null
    var guardianName: String? = null
    var guardianRelationship:String? = null
    var inquiryName: String? = null
    var saveType: Int? = null
    var groupId:String? = null

    /**
     * Only sex == 1 maps to the first label. Any other value, such as 0, 2 or null, falls to the
     * else branch, so sex = null also yields the second label.
     */
    fun getSexName(): String {
        return if (sex == 1) {
            "男"
        } else {
            "女"
        }
    }


    /**
     * Reads must stay in the same sequence as the writes in writeToParcel, field by field. If a
     * field is added to one method but not the other, every later read is shifted, and values land
     * in the wrong properties or fail their casts.
     */
    constructor(parcel: Parcel) : this() {
        address = parcel.readString()
        // readValue restores a null written by writeValue(null). The safe cast as? turns a value
        // of an unexpected type into null instead of throwing.
        afterSales = parcel.readValue(Int::class.java.classLoader) as? Int
        age = parcel.readValue(Int::class.java.classLoader) as? Int
        areaId = parcel.readValue(Int::class.java.classLoader) as? Int
        cityId = parcel.readValue(Int::class.java.classLoader) as? Int
        createTime = parcel.readString()
        createUid = parcel.readValue(Long::class.java.classLoader) as? Long
        decreaseAmount = parcel.readValue(Long::class.java.classLoader) as? Long
        department = parcel.readString()
        diseaseDescription = parcel.readString()
        doctorCityId = parcel.readValue(Long::class.java.classLoader) as? Long
        doctorId = parcel.readValue(Long::class.java.classLoader) as? Long
        doctorDelete = parcel.readValue(Int::class.java.classLoader) as? Int
        doctorParentId = parcel.readValue(Long::class.java.classLoader) as? Long
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        callDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        endTime = parcel.readString()
        evaluation = parcel.readValue(Int::class.java.classLoader) as? Int
        // Here FileVo used as an expression resolves to its companion object CREATOR, which builds
        // each list element through FileVo's Parcel constructor.
        files = parcel.createTypedArrayList(FileVo)
        headImage = parcel.readString()
        idCard = parcel.readString()
        imOss = parcel.readString()
        lastOption = parcel.readValue(Int::class.java.classLoader) as? Int
        mechanism = parcel.readString()
        name = parcel.readString()
        orderNum = parcel.readString()
        parentId = parcel.readValue(Int::class.java.classLoader) as? Int
        patientId = parcel.readValue(Long::class.java.classLoader) as? Long
        patientName = parcel.readString()
        headImgUrl = parcel.readString()
        payAmount = parcel.readValue(Long::class.java.classLoader) as? Long
        payChannel = parcel.readValue(Int::class.java.classLoader) as? Int
        payTime = parcel.readString()
        phone = parcel.readValue(Long::class.java.classLoader) as? Long
        seeDoctor = parcel.readValue(Int::class.java.classLoader) as? Int
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        source = parcel.readValue(Int::class.java.classLoader) as? Int
        startTime = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        totalAmount = parcel.readValue(Long::class.java.classLoader) as? Long
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        updateTime = parcel.readString()
        medicalCommodityId = parcel.readString()
        allergyHistoryDescription = parcel.readString()
        appUserId = parcel.readValue(Long::class.java.classLoader) as? Long
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        lastUpdateTime = parcel.readString()
        guardianCard = parcel.readString()
        guardianName = parcel.readString()
        guardianRelationship = parcel.readString()
        inquiryName = parcel.readString()
        saveType = parcel.readValue(Int::class.java.classLoader) as? Int
        groupId = parcel.readString()
    }


    /**
     * A return of 0 reports no special contents, such as file descriptors, in the flattened data.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is not used. writeString accepts null, and the matching readString
     * returns null, so null strings round-trip unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeValue(afterSales)
        parcel.writeValue(age)
        parcel.writeValue(areaId)
        parcel.writeValue(cityId)
        parcel.writeString(createTime)
        parcel.writeValue(createUid)
        parcel.writeValue(decreaseAmount)
        parcel.writeString(department)
        parcel.writeString(diseaseDescription)
        parcel.writeValue(doctorCityId)
        parcel.writeValue(doctorId)
        parcel.writeValue(doctorDelete)
        parcel.writeValue(doctorParentId)
        parcel.writeValue(duration)
        parcel.writeValue(callDuration)
        parcel.writeString(endTime)
        parcel.writeValue(evaluation)
        // Writes the element count and then calls writeToParcel on each FileVo in turn. This must
        // sit between evaluation and headImage to match the read at the same point in the
        // constructor.
        parcel.writeTypedList(files)
        parcel.writeString(headImage)
        parcel.writeString(idCard)
        parcel.writeString(imOss)
        parcel.writeValue(lastOption)
        parcel.writeString(mechanism)
        parcel.writeString(name)
        parcel.writeString(orderNum)
        parcel.writeValue(parentId)
        parcel.writeValue(patientId)
        parcel.writeString(patientName)
        parcel.writeString(headImgUrl)
        parcel.writeValue(payAmount)
        parcel.writeValue(payChannel)
        parcel.writeString(payTime)
        parcel.writeValue(phone)
        parcel.writeValue(seeDoctor)
        parcel.writeValue(sex)
        parcel.writeValue(source)
        parcel.writeString(startTime)
        parcel.writeValue(status)
        parcel.writeString(title)
        parcel.writeValue(totalAmount)
        parcel.writeValue(type)
        parcel.writeString(updateTime)
        parcel.writeString(medicalCommodityId)
        parcel.writeString(allergyHistoryDescription)
        parcel.writeValue(appUserId)
        parcel.writeValue(id)
        parcel.writeString(lastUpdateTime)
        parcel.writeString(guardianCard)
        parcel.writeString(guardianName)
        parcel.writeString(guardianRelationship)
        parcel.writeString(inquiryName)
        parcel.writeValue(saveType)
        parcel.writeString(groupId)
    }

    /**
     * Because the companion object is named CREATOR, Kotlin exposes it as a static field of that
     * name on OrderRes. That is the field the Android framework looks up to rebuild Parcelable
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<OrderRes> {
        override fun createFromParcel(parcel: Parcel): OrderRes {
            return OrderRes(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null. The framework fills it in
         * later.
         */
        override fun newArray(size: Int): Array<OrderRes?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builds a single line of field values. The files entry prints through the list's toString,
     * and because FileVo does not override toString, each element shows as its class name plus an
     * identity hash rather than its contents.
     */
    override fun toString(): String {
        return "OrderRes(address=$address, afterSales=$afterSales, age=$age, areaId=$areaId, cityId=$cityId, createTime=$createTime, createUid=$createUid, decreaseAmount=$decreaseAmount, department=$department, diseaseDescription=$diseaseDescription, doctorCityId=$doctorCityId, doctorId=$doctorId, doctorDelete=$doctorDelete, doctorParentId=$doctorParentId, duration=$duration, callDuration=$callDuration, endTime=$endTime, evaluation=$evaluation, files=$files, headImage=$headImage, idCard=$idCard, imOss=$imOss, lastOption=$lastOption, mechanism=$mechanism, name=$name, orderNum=$orderNum, parentId=$parentId, patientId=$patientId, patientName=$patientName, headImgUrl=$headImgUrl, payAmount=$payAmount, payChannel=$payChannel, payTime=$payTime, phone=$phone, seeDoctor=$seeDoctor, sex=$sex, source=$source, startTime=$startTime, status=$status, title=$title, totalAmount=$totalAmount, type=$type, updateTime=$updateTime, medicalCommodityId=$medicalCommodityId,appUserId=$appUserId,id=$id,lastUpdateTime=$lastUpdateTime,guardianCard=$guardianCard,guardianName=$guardianName,guardianRelationship=$guardianRelationship,inquiryName=$inquiryName,saveType=$saveType)"
    }

    /**
     * Describes one attached file. The length, name and url fields travel through the Parcel in
     * that order, using the same nullable writeValue/writeString scheme as OrderRes.
     */
    class FileVo() : Parcelable {
        var length: Int? = null
        var name: String? = null
        var url: String? = null

        /**
         * Reads length, then name, then url, mirroring writeToParcel below. Changing the order in
         * one method without the other breaks decoding.
         */
        constructor(parcel: Parcel) : this() {
            // A null length written by writeValue reads back as null. A value of another type also
            // becomes null through the as? cast.
            length = parcel.readValue(Int::class.java.classLoader) as? Int
            name = parcel.readString()
            url = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(length)
            parcel.writeString(name)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * As in OrderRes, naming the companion CREATOR gives FileVo the static CREATOR field that
         * createTypedArrayList and the framework use.
         */
        companion object CREATOR : Parcelable.Creator<FileVo> {
            override fun createFromParcel(parcel: Parcel): FileVo {
                return FileVo(parcel)
            }

            override fun newArray(size: Int): Array<FileVo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

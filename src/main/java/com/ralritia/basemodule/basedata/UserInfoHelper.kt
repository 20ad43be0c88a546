/*
 * Keeps the signed-in user's profile in two places: the PeopleInfoEntity held in
 * BaseApplication.mUserInfoRes, and a Gson JSON string stored under CURRENT_USER_INFO in the
 * SPUtils store opened with MODE_PRIVATE. updateUserInfo writes both places, and fetchUserInfo
 * rebuilds the in-memory copy from the stored JSON. clearAccountInfo wipes the stored data and
 * resets the in-memory id. fetchUserInfo only has an effect after updateUserInfo has stored JSON
 * that clearAccountInfo has not since removed.
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.greendao.db.generate.DaoSession

class UserInfoHelper {

    companion object {
        private var daoSession: DaoSession? = null
        private var TOKEN_KEY = "USER_INFO"
        private var AUTHORIZATION_KEY = "Authorization"
        /**
         * Preference key for the profile JSON; since it is a public var, reassigning it makes
         * fetchUserInfo read a different key than earlier writes used.
         */
        var CURRENT_USER_INFO = "CURRENT_USER_INFO"

        /**
         * Clears both the SharedPreferences file named USER_INFO and the SPUtils MODE_PRIVATE
         * store, which removes the saved profile JSON. Only the id of the in-memory profile is
         * reset to 0; its other fields keep their values until the next update or fetch.
         */
        fun clearAccountInfo(context: Context): Unit {
            val sharedPreferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE)
            sharedPreferences.edit().clear().apply()
            SPUtils.getInstance(Context.MODE_PRIVATE).clear()
            val applicationContext = context.applicationContext
            val application = applicationContext as  BaseApplication
            application.mUserInfoRes.id = 0L
        }


        fun updateUserInfo(
            peopleInfoEntity: PeopleInfoEntity,
            context: Context,
            updataToken: Boolean = false
        ) {
            val applicationContext = context.applicationContext
            val baseApplication = applicationContext as BaseApplication
            // An id of 0 means the entity carries no id, so the current one is kept. For example,
            // an entity with id 0 while the app holds id 42 is stored and saved with id 42. After
            // clearAccountInfo the held id is 0, so it stays 0.
            if (peopleInfoEntity.id == 0L) {
                peopleInfoEntity.id = baseApplication.mUserInfoRes.id
            }
            baseApplication.mUserInfoRes = peopleInfoEntity
            if (updataToken) {
                baseApplication.updateToken(peopleInfoEntity.token)
            }



            /**
             * 先选择保存userInfo，并缓存
             */
            with(peopleInfoEntity) {
                // Builds a second entity from the same fields, turning a null field or headImage
                // into an empty string. The saved JSON therefore holds "" for them instead of Gson
                // dropping the null entries, while the caller's entity keeps its nulls.
                val currentPeopleInfoEntity = PeopleInfoEntity(
                    id,
                    idCard,
                    cityId,
                    cityName,
                    department,
                    departmentId,
                    examine,
                    field ?: "",
                    headImage ?: "",
                    idCardBack,
                    idCardPositive,
                    identity,
                    introduction,
                    licenseCode,
                    licenseUrl,
                    mechanism,
                    name,
                    oneDepartment,
                    oneDepartmentId,
                    orderNum,
                    parentId,
                    parentName,
                    areaId,
                    areaName,
                    phone,
                    recommend,
                    seniorityCode,
                    seniorityUrl,
                    sort,
                    status,
                    step,
                    title,
                    titleUrl,
                    totalAmount,
                    token,
                    reason,
                    isSetUp,
                    longitude,
                    latitude,
                    qrcode,
                    category
                )

                val userInfoJson: String = Gson().toJson(currentPeopleInfoEntity)
                SPUtils.getInstance(Context.MODE_PRIVATE).put(CURRENT_USER_INFO, userInfoJson)
            }
        }



        /**
         * Loads the profile saved by updateUserInfo into BaseApplication; a missing or empty
         * string returns without touching the in-memory profile.
         */
        fun fetchUserInfo(context: Context) {
            val userInfoJson = SPUtils.getInstance(Context.MODE_PRIVATE).getString(CURRENT_USER_INFO)
            if (userInfoJson.isNullOrEmpty()) return
            val userInfo = Gson().fromJson(userInfoJson, PeopleInfoEntity::class.java)

            userInfo?.run {
                // Unlike the other methods, this casts context itself rather than its
                // applicationContext, so the caller must pass the BaseApplication instance.
                val baseApplication = context as BaseApplication
                // Rebuilt through the constructor with the same null-to-empty rule for field and
                // headImage that updateUserInfo applies.
                baseApplication.mUserInfoRes = PeopleInfoEntity(
                    id,
                    idCard,
                    cityId,
                    cityName,
                    department,
                    departmentId,
                    examine,
                    field ?: "",
                    headImage ?: "",
                    idCardBack,
                    idCardPositive,
                    identity,
                    introduction,
                    licenseCode,
                    licenseUrl,
                    mechanism,
                    name,
                    oneDepartment,
                    oneDepartmentId,
                    orderNum,
                    parentId,
                    parentName,
                    areaId,
                    areaName,
                    phone,
                    recommend,
                    seniorityCode,
                    seniorityUrl,
                    sort,
                    status,
                    step,
                    title,
                    titleUrl,
                    totalAmount,
                    token,
                    reason,
                    isSetUp,
                    longitude,
                    latitude,
                    qrcode,
                    category
                )

            }
        }
    }


}

/*
 * Helpers for subclasses that wrap data as OkHttp request bodies. Maps or any object become
 * Gson-serialized JSON bodies. Files or byte arrays become multipart/form-data bodies, wrapped
 * into a form part named "file". The Part builders call the matching body builders and name the
 * part after the file's own name or a timestamped PNG name.
 */
package com.ralritia.basemodule.provider

import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * com.ralritia.basemodule.provider
 */
open class BaseRepository {

    /**
     * 构建json请求体
     */
    fun getRequestJsonBody(map:HashMap<String,Any>):RequestBody {
        // A new Gson is created for each call, and default Gson leaves out map entries whose value
        // is null.
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        return body
    }
    fun getRequestJsonBody(obj:Any):RequestBody {
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(obj)
        )
        return body
    }
    /**
     *获取 multipartbody RequestBody
     */
    fun getRequestMutiBody(file: File):RequestBody {
        val body: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            file
        )
        return body
    }
    /**
     *获取multipart
     */
    fun getMutiPart(file: File):MultipartBody.Part {
        val part: MultipartBody.Part = MultipartBody.Part
            .createFormData(
                "file",
                file.name,
                getRequestMutiBody(file)
            )
        return part
    }
    /**
     *获取multipart
     */
    fun getMutiPart(byteArray: ByteArray): MultipartBody.Part {
        val part: MultipartBody.Part = MultipartBody.Part
            .createFormData(
                "file",
                "${System.currentTimeMillis()}_profile.png",
                getRequestMutiBodys(byteArray)
            )
        return part
    }
    /**
     *获取 multipartbody RequestBody
     */
    fun getRequestMutiBodys(byteArray: ByteArray):RequestBody {
        val body: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            byteArray
        )
        return body
    }

}

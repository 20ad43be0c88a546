/*
 * Saves per-order drafts as JSON keyed by `orderNum`. Diagnosis reports (`OptionReq`) go to the
 * SPUtils store, and prescriptions (`DraftPreSaveInfo`) go to the "diagnosissss" SharedPreferences
 * file. Each kind has its own update, fetch and remove methods, and the two stores are separate,
 * so removing one kind leaves the other in place. Fetches return null for a null or empty key or a
 * missing entry.
 */
package com.ralritia.tcyh.helper

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.ralritia.provider.data.DraftPreSaveInfo
import com.ralritia.provider.data.request.OptionReq

/**
 * 编辑处方单辅助类
 */
class DiagnosisReportHelper {
    companion object {
        /*
         *  清理病历信息
         */
        fun removeDiagnosisReport(orderNum: String?) {
            // Null or empty keys are ignored rather than passed to the store.
            if (orderNum.isNullOrEmpty()) {
                return
            }
            SPUtils.getInstance(Context.MODE_PRIVATE).remove(orderNum)
        }

        /**
         *  更新病历信息
         */
        fun updateDiagnosisReport(diagnosisReport: OptionReq) {
            val report = OptionReq()
            report.orderNum = diagnosisReport.orderNum
            report.option = diagnosisReport.option
            report.suggest = diagnosisReport.suggest
            // `orderNum` must be non-null, or `!!` throws. The whole argument is serialized, and
            // saving again under the same `orderNum` replaces the earlier report.
            SPUtils.getInstance(Context.MODE_PRIVATE).put(diagnosisReport.orderNum!!, Gson().toJson(diagnosisReport))
        }

        /**
         *  获取病历信息
         */
        fun fetchDiagnosisReport(orderNum: String?): OptionReq? {
            if (orderNum.isNullOrEmpty()) {
                return null
            }
            // A missing key comes back as empty text, so it returns null below.
            val report = SPUtils.getInstance(Context.MODE_PRIVATE).getString(orderNum)
            if (report.isNullOrEmpty()) {
                return null
            }
            // Malformed stored JSON makes Gson throw, and nothing here catches it.
            return Gson().fromJson<OptionReq>(report, OptionReq::class.java)
        }

        /**
         *  更新处方信息
         */
        fun updatePrescription(context: Context, draft: DraftPreSaveInfo) {
            val report = DraftPreSaveInfo()
            report.orderNum = draft.orderNum
            report.hashmap = draft.hashmap
            report.tagPreList = draft.tagPreList
            val sharedPreferences = context.getSharedPreferences("diagnosissss", Context.MODE_PRIVATE)
            // `apply()` writes to disk asynchronously but updates the in-memory preferences at
            // once, so an immediate `fetchPrescription` sees the new draft. A null `orderNum`
            // throws at `!!`.
            sharedPreferences.edit()
                .putString(draft.orderNum!!, Gson().toJson(draft))
                .apply()
        }

        /**
         * 获取处方信息
         */
        fun fetchPrescription(context: Context, orderNum: String?): DraftPreSaveInfo? {
            if (orderNum.isNullOrEmpty()) {
                return null
            }
            val sharedPreferences = context.getSharedPreferences("diagnosissss", Context.MODE_PRIVATE)
            // The "" default turns a missing key into the null return below.
            val report = sharedPreferences.getString(orderNum, "") ?: ""
            if (report.isNullOrEmpty()) {
                return null
            }
            return Gson().fromJson<DraftPreSaveInfo>(report, DraftPreSaveInfo::class.java)
        }

        /**
         *  清理处方信息
         */
        fun removePrescription(context: Context, orderNum: String?) {
            if (orderNum.isNullOrEmpty()) {
                return
            }
            // Removes only the saved prescription for this orderNum.
            context.getSharedPreferences("diagnosissss", Context.MODE_PRIVATE).edit().remove(orderNum).apply()
        }
    }
}

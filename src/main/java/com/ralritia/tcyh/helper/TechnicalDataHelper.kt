/*
 * Holds three fixed lookup tables of title entries and picks one by an identity code. Each table
 * is built lazily on first access. getTechnicalDataList returns a whole table, and
 * getTechnicalData scans that same table for an entry with a matching id. Ids run from 1 to 14
 * across the tables without overlap, so an id only matches inside its own table.
 */
package com.ralritia.tcyh.helper

// 根据身份执行操作的对象（单例模式）
object TechnicalDataHelper {

    /**
     * Entries are mutable, and callers receive the same instances each time, so setting a field on
     * a returned entry changes it for every later caller.
     */
    class Technical(){
        var technicalId:Int = 0
        var technical:String = ""
    }

    /**
     * Built once on first read; later reads return this same list object.
     */
    val data_doctor : List<Technical> by lazy {
        val list = mutableListOf<Technical>()
        list += Technical().also { it.technical = "\u533b\u58eb"; it.technicalId = 1 }
        list += Technical().also { it.technical = "\u533b\u5e08"; it.technicalId = 2 }
        list += Technical().also { it.technical = "\u4e3b\u6cbb\u533b\u5e08"; it.technicalId = 3 }
        list += Technical().also { it.technical = "\u526f\u4e3b\u4efb\u533b\u5e08"; it.technicalId = 4 }
        list += Technical().also { it.technical = "\u4e3b\u4efb\u533b\u5e08"; it.technicalId = 5 }
        list
    }

    private val data_nurse : List<Technical> by lazy {
        val list = mutableListOf<Technical>()
        list += Technical().also { it.technical = "\u62a4\u58eb"; it.technicalId = 6 }
        list += Technical().also { it.technical = "\u62a4\u5e08"; it.technicalId = 7 }
        list += Technical().also { it.technical = "\u4e3b\u7ba1\u62a4\u5e08"; it.technicalId = 8 }
        list += Technical().also { it.technical = "\u526f\u4e3b\u4efb\u62a4\u5e08"; it.technicalId = 9 }
        list += Technical().also { it.technical = "\u4e3b\u4efb\u62a4\u5e08"; it.technicalId = 10 }
        list
    }

    private val data_pharmacist : List<Technical> by lazy {
        val list = mutableListOf<Technical>()
        list += Technical().also { it.technical = "\u836f\u5e08"; it.technicalId = 11 }
        list += Technical().also { it.technical = "\u4e3b\u7ba1\u836f\u5e08"; it.technicalId = 12 }
        list += Technical().also { it.technical = "\u526f\u4e3b\u4efb\u836f\u5e08"; it.technicalId = 13 }
        list += Technical().also { it.technical = "\u4e3b\u4efb\u836f\u5e08"; it.technicalId = 14 }
        list
    }

    //传 身份id (1-医师 2-护士 3-药师)
    fun getTechnicalDataList(identity:Int):List<Technical>{
        // Any code other than 1 or 2, including 0 or a negative value, falls to the third table.
        // For example, 3 and 99 both return the entries with ids 11–14.
        return when (identity) {
            1 -> {
                data_doctor
            }
            2 -> {
                data_nurse
            }
            else -> { // 药师
                data_pharmacist
            }
        }
    }

    // 传 身份id (1-医师 2-护士 3-药师);传 技术职称id
    fun getTechnicalData(identity: Int?, technicalId:Int?): Technical? {
        // A null identity also lands in the else branch. An id from another table yields null:
        // identity 1 with id 7 scans ids 1–5 and finds nothing.
        return when (identity) {
            1 -> {
                for (data in data_doctor){
                    // A null technicalId never matches, so the loop runs out and the branch
                    // returns null.
                    if (technicalId != null && data.technicalId == technicalId){
                        return data
                    }
                }
                null
            }
            2 -> {
                for (data in data_nurse){
                    if (technicalId != null && data.technicalId == technicalId){
                        return data
                    }
                }
                null
            }
            else -> { // 药师 或 null
                for (data in data_pharmacist){
                    if (technicalId != null && data.technicalId == technicalId){
                        return data
                    }
                }
                null
            }
        }
    }
}

/*
 * Keeps a list of bank records in memory, first from a JSON cache file in the app's files
 * directory and then from a server download. When the cache file exists, `init` reads and parses
 * it on an IO coroutine and then starts the download. Otherwise it starts the download straight
 * away. `getBankInfoList` parses the response into `bankInfoList`, indexes it by `bankName` into
 * `bankInfoMap`, and overwrites the cache file. Both shared fields are written from background
 * threads.
 */
package com.ralritia.tcyh.helper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralritia.basemodule.utils.FileUtils
import com.ralritia.basemodule.utils.HttpHelper
import com.ralritia.provider.data.BankInfo
import com.ralritia.tcyh.R
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object BankInfoHelper {

    /**
     * Stays null until a parse succeeds. The cached list sets it first, and the downloaded list
     * later replaces it.
     */
    var bankInfoList: List<BankInfo>? = null
    /**
     * Only `getBankInfoList` fills this map. Records with a null `bankName` are skipped, and a
     * later download overwrites entries with the same name but never removes old ones.
     */
    var bankInfoMap: MutableMap<String, BankInfo> = mutableMapOf()

    fun init(context: Context) {
        val rootFile = context.filesDir
        if (!rootFile.exists()) {
            rootFile.mkdir()
        }
        // `getBankInfoList` writes the raw downloaded text to this same path, so the next `init`
        // reads the last response.
        val bankInfoPath = rootFile.absolutePath + "/dftc_bankcard_list.json.json"
        if (File(bankInfoPath).exists()) {
            // Load the cached list first, then refresh it from the server
            GlobalScope.launch {
                val coroutine = async(Dispatchers.IO) {
                    // If the read returns null, neither the cached parse nor the refresh runs from
                    // this branch.
                    val banks = FileUtils.readFile(bankInfoPath)
                    if (banks != null) {
                        try {
                            val type = object : TypeToken<List<BankInfo>>() {}.type
                            bankInfoList = Gson().fromJson<List<BankInfo>>(banks, type)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // This call is outside the try, so the refresh still runs when the cached
                        // text fails to parse.
                        getBankInfoList(context, bankInfoPath)
                    }
                }
                // `launch` does not block, so `init` returns before the cache is read.
                coroutine.join()
            }
        } else {
            getBankInfoList(context, bankInfoPath)
        }
    }

    fun getBankInfoList(context: Context, bankInfoPath: String) {
        val url = "https://apph5.example/" +
                context.getString(R.string.JSON_CONFIG_PATH) +
                "/dftc_bankcard_list.json"
        // The request is subscribed on the IO scheduler and no `observeOn` is applied, so the
        // handler below is not moved to the main thread.
        HttpHelper.get(url, null)
            .subscribeOn(Schedulers.io())
            .subscribe(object : Consumer<String> {
                override fun accept(banks: String) {
                    try {
                        val type = object : TypeToken<List<BankInfo>>() {}.type
                        // Gson can return null, for example for empty text, which the check below
                        // guards against.
                        bankInfoList = Gson().fromJson<List<BankInfo>>(banks, type)
                        if (bankInfoList != null && bankInfoList!!.isNotEmpty()) {
                            bankInfoList?.forEach {
                                it.bankName?.let { name -> bankInfoMap[name] = it }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The raw text is saved even when parsing threw.
                    FileUtils.writeFile(bankInfoPath, banks)
                }
            }, object : Consumer<Throwable> {
                // Network errors are dropped, and both fields keep their previous values.
                override fun accept(t: Throwable?) {
                    // ignore.
                }
            })
    }
}

/*
 * Shows a multi-choice list of the weekDays given to setInitData, with currentDay checked at the
 * start. The checked array mirrors the list: each tap updates it, except a tap on currentDay,
 * which is checked again. Confirming passes the checked indexes in ascending order; cancelling
 * calls nothing.
 */
package com.ralritia.tcyh.main.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ralritia.tcyh.R

/**
 * 选择同步的星期：the days of the week one day's voice-consultation setting is copied to. The day
 * being edited always stays selected; confirming hands the selected day indexes (0 = Monday) to
 * the listener in week order.
 */
class SelectWeekDaysDialog : DialogFragment() {

    interface SelectSureListener {
        fun getSelectWeekDays(selectArray: ArrayList<Int>?)
    }

    /**
     * Must be set through setInitData before the dialog is shown; with the empty default the list
     * has no items.
     */
    private var weekDays: Array<String> = arrayOf()
    private var currentDay = 0
    private var selectSureListener: SelectSureListener? = null

    fun setInitData(weekDays: Array<String>, currentDay: Int) {
        this.weekDays = weekDays
        this.currentDay = currentDay
    }

    fun setSelectSureListener(listener: SelectSureListener) {
        selectSureListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If currentDay lies outside weekDays, no item starts checked and the guard in the click
        // handler never matches.
        val checked = BooleanArray(weekDays.size) { it == currentDay }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.voice_sync_week)
            .setMultiChoiceItems(weekDays, checked) { dialog, which, isChecked ->
                if (which == currentDay) {
                    (dialog as AlertDialog).listView.setItemChecked(which, true)
                    checked[which] = true
                } else {
                    checked[which] = isChecked
                }
            }
            .setPositiveButton(R.string.dialog_sure_home) { _, _ ->
                selectSureListener?.getSelectWeekDays(ArrayList(weekDays.indices.filter { checked[it] }))
            }
            .setNegativeButton(R.string.dialog_cancel_home, null)
            .create()
    }
}

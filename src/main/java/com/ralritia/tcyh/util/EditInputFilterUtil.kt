/*
 * Installs an InputFilter on an EditText that limits decimal input to startNum integer digits and
 * endNum decimal digits; a startNum of 0 or less means no integer limit. Assigning filters
 * replaces any filters set earlier. Some edits also rewrite the field directly through setText and
 * move the cursor to the end.
 */
package com.ralritia.tcyh.util

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import java.util.regex.Pattern

object EditInputFilterUtil {
    fun setFilter(editText: EditText,startNum:Int,endNum:Int) {
        editText.filters = arrayOf<InputFilter>(object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                // A dot typed into an empty field becomes "0.".
                if (dest.isEmpty() && source == ".") return "0."
                val dValue = dest.toString()
                val splitArray = dValue .split(".")
                if (splitArray.size > 2) return ""
                // Deleting at the dot's position keeps only the integer part of the text.
                if (source == "" && dstart == splitArray[0].length) {
                    if (dstart != 0) editText.setText(dest.subSequence(0, dstart))
                    editText.setSelection(editText.text.length)
                }
                // Rejects edits after the dot once it holds exactly endNum digits, and edits
                // before it once the integer part holds startNum digits.
                if (splitArray.size > 1) {
                    // 小数位数已达上限
                    if (splitArray[1].length == endNum && dend > dValue .indexOf(".")) return ""
                    // 整数位数已达上限
                    if (startNum>0&&splitArray[0].length == startNum && dstart <= dValue.indexOf(".")) return ""
                } else {
                    if (startNum>0&&splitArray[0].length == startNum && source != ".") return ""
                    // setText replaces a field holding only zeros with the typed text.
                    if (!dest.isEmpty() && Pattern.matches("^0*", dest) && source.isNotEmpty()) {
                        editText.setText(source)
                        editText.setSelection(editText.text.length)
                    }
                }
                // Returning null accepts the source unchanged.
                return null
            }
        })
    }
}

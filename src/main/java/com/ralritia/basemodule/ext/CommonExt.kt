/*
 * Small Kotlin extension helpers for Android: unit conversion between dp, sp and pixels, screen
 * and status bar measurements, soft keyboard and click handling, permission checks, a reversible
 * Base64 text transform, and coroutine, lock and serialization shortcuts. Most are independent
 * one-liners that read the display metrics of the receiver, a passed Context or the
 * BaseApplication.app instance. The CommonExt object forwards to some of them so they can be
 * called with the receiver as the first argument.
 */
package com.ralritia.basemodule.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.provider.rx.ButtonSingleClickSubScribe
import com.ralritia.basemodule.widgets.DefaultTextWatcher

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 扩展类
 */

fun View.dp2px(dp: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

fun EditText.getTrimText(): String = this.text.toString().trim()

fun EditText.contentIsEmpty(): Boolean = this.getTrimText().isBlank()

/**
 * Truncates instead of rounding, so 3dp at density 1.5 (4.5) gives 4, while dip2px gives 5.
 */
fun ViewGroup.dp2px(dp: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

fun Context.startServiceForApi26(service:Intent) = (if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)this.startForegroundService(service)  else startService(service))!!

/**
 * Adding 0.5 before toInt rounds to the nearest pixel for positive input: 3dp at density 1.5
 * becomes 4.5 + 0.5 = 5.0, so 5.
 */
fun View.dip2px(context: Context,dpValue: Float): Int {
    val density = context.resources.displayMetrics.density
    return (dpValue * density + 0.5f).toInt()
}


fun Context.dip2px(dpValue: Float): Int {
    val density = this.resources.displayMetrics.density
    return (dpValue * density + 0.5f).toInt()
}

fun View.onClick(click: () -> Unit) {
    setOnClickListener {
        click.invoke()
    }
}

fun View.hideSoftWindow() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(windowToken, 0)
}

fun Context.getColorByExt(@ColorRes id:Int):Int = resources.getColor(id)


//仅适用于见名之意的文本
fun String.decode():String = String(Base64.decode(substring(0,lastIndex).reversed().toByteArray(),Base64.DEFAULT))

/**
 * Base64.DEFAULT ends the output with a line break, so after reversal that break is the first
 * character, and it is appended again at the end; decode removes that final character with
 * substring(0, lastIndex) before reversing back and decoding.
 */
fun String.encode():String = Base64.encodeToString(toByteArray(Charset.defaultCharset()),Base64.DEFAULT).let {
    val newContent = StringBuffer(it)
    newContent.reverse().append(newContent[0])
}.toString()

fun TextView.setDrawableTint(id:Int){
    for (ele in compoundDrawables){
        ele?.run{
            // Every non-null compound drawable (start, top, end, bottom) gets the same tint list;
            // null slots are skipped.
            DrawableCompat.setTintList(this,resources.getColorStateList(id))
        }
    }
}

val Context.screenHeight:Int
get(){
    return (getSystemService(Context.WINDOW_SERVICE) as WindowManager).run{
        defaultDisplay.height
    }
}

/**
 * Reads the status bar dimension id by reflection on internal resources; any failure along the way
 * is printed and yields 0.
 */
fun getStatusBarHeight(context: Context):Int {
    var statusBarHeight = 0
    try {
        val sbar = Class.forName("com.android.internal.R\$dimen")
        val obj = sbar.newInstance()
        val localField = sbar.getField("status_bar_height")
        val field = localField[obj] as Int
        statusBarHeight = context.resources.getDimensionPixelSize(field)
    } catch (e: Exception) {
        e.printStackTrace()
        statusBarHeight = 0
    }
    return statusBarHeight
}

inline fun <reified T> getObjOrNull(data: Any?):T? = data as? T


/**
 * The lambda runs on every text change, so the button state always follows the latest content;
 * nothing is evaluated until the first edit.
 */
fun Button.enable(editText: EditText,method:()->Boolean){
    editText.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            isEnabled = method.invoke()
        }
    })

}

fun Activity.getScreenWidth():Int{
    var dm = DisplayMetrics()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
    return dm.widthPixels
}


fun Context.hasPermission(perms: String):Boolean = ContextCompat.checkSelfPermission(this,perms)== PackageManager.PERMISSION_GRANTED

/**
 * The callback always runs, receiving true or false, unlike the String overload below which only
 * runs it when the permission is granted.
 */
fun Context.hasPermission(perms: String,has:(Boolean)->Unit) = has.invoke(ContextCompat.checkSelfPermission(this,perms)== PackageManager.PERMISSION_GRANTED)

fun String.hasPermission(has:()->Unit) {
    if (ContextCompat.checkSelfPermission(BaseApplication.app, this)== PackageManager.PERMISSION_GRANTED) {
        has.invoke()
    }
}

fun View.setBackgroundAlpha(color:String,alphaFactor:Float){
    // The alpha is scaled and truncated: "#FF0000" with factor 0.5 gives alpha 127 while red,
    // green and blue stay unchanged.
    setBackgroundColor(Color.argb((Color.alpha(Color.parseColor(color))*alphaFactor).toInt(),Color.red(Color.parseColor(color)),Color.green(Color.parseColor(color)),Color.blue(Color.parseColor(color))))
}

fun Int.toPx() = BaseApplication.app.dip2px(this.toFloat())

/**
 * GlobalScope ties these coroutines to no lifecycle; the caller must keep the Job or Deferred to
 * cancel them.
 */
fun launch(function: suspend () -> Unit): Job = GlobalScope.launch {
    function.invoke()
}

fun async(function: suspend () -> Unit):Deferred<Unit> = GlobalScope.async {
    function.invoke()
}

/**
 * Exceptions thrown by the block are printed and swallowed, and unlock in finally runs on every
 * path.
 */
fun Lock.lock(locks: () -> Unit) {
    try {
        lock()
        locks()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        unlock()
    }
}


/**
 * complexToFloat returns the number stored in the resource without its unit, so a 16dp entry
 * yields 16.0.
 */
fun Resources.getXmlDimension(@DimenRes id:Int) = TypedValue().run { this@getXmlDimension.getValue(id,this,true);TypedValue.complexToFloat(this.data) }

/**
 * The raw number is scaled by density and rounded: 16dp at density 2.0 gives 32.5, so 32.
 */
fun Resources.getDp2Px(@DimenRes id:Int) = (displayMetrics.density* getXmlDimension(id)+0.5f).toInt()

fun Resources.getSp2Px(@DimenRes id:Int) = (displayMetrics.scaledDensity* getXmlDimension(id)+0.5f).toInt()

/**
 * throttleFirst passes the first click and drops the others within the window; dispose the result
 * to detach.
 */
fun View.singleClick(click: () -> Unit, duration: Long = 800): Disposable = Observable.create(ButtonSingleClickSubScribe(this))
        .throttleFirst(duration, TimeUnit.MILLISECONDS)
        .subscribe { click() }

/**
 * Kotlin prefers this overload when only click is given, so such calls get a 1000 ms window, not
 * the 800 ms default above.
 */
fun View.singleClick( click: () -> Unit): Disposable = singleClick( click =  click, duration =  1000)

/**
 * Serializes through an in-memory Java object stream and reads it back, so the receiver and
 * everything it references must be Serializable.
 */
inline fun <T:Any> T.deepCopy():T{
    val byteArrayOutputStream:ByteArrayOutputStream = ByteArrayOutputStream()
    ObjectOutputStream(byteArrayOutputStream).apply {
        writeObject(this@deepCopy)
    }
    return byteArrayOutputStream.let {
        ByteArrayInputStream(it.toByteArray()).run{
            ObjectInputStream(this).readObject() as T
        }
    }
}

infix fun Int.add(value:Int) = this+value

/**
 * The extensions above in call-with-receiver-first form, for callers that name CommonExt.
 */
object CommonExt {
    fun singleClick(view: View, click: () -> Unit): Disposable = view.singleClick(click)

    fun getDp2Px(resources: Resources, @DimenRes id: Int): Int = resources.getDp2Px(id)

    fun getScreenWidth(activity: Activity): Int = activity.getScreenWidth()

    fun dip2px(context: Context, dpValue: Float): Int = context.dip2px(dpValue)

    /**
     * The view argument only selects the extension; the result depends on the context's density
     * alone.
     */
    fun dip2px(view: View, context: Context, dpValue: Float): Int = view.dip2px(context, dpValue)
}

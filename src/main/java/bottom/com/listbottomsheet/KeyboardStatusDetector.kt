/*
 * Watches a root view's layout passes to tell whether the soft keyboard is up, and reports only
 * changes of that state to a listener. A register call picks the root view and attaches this
 * object as its global layout listener. setVisibilityListener supplies the callback, and both
 * return this so they can be chained. Each layout pass compares the root view's full height with
 * the visible window frame.
 */
package bottom.com.listbottomsheet

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment

import com.ralritia.basemodule.utils.KLogUtil

class KeyboardStatusDetector : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * In pixels: a height gap above this counts as keyboard shown, and any smaller gap counts as
     * hidden.
     */
    private val SOFT_KEY_BOARD_MIN_HEIGHT = 200//app键盘高度最小值设置
    /**
     * Last reported state, so the listener fires only on a transition and not on every layout
     * pass.
     */
    private var mVisibility = false//是否显示
    private var mRootView: View? = null//app最外层布局
    private var mVisibilityListener: KeyboardVisibilityListener? = null
    fun registerFragment(fragment: Fragment): KeyboardStatusDetector {
        // fragment.view is null before onCreateView returns, and then nothing is registered.
        mRootView = fragment.view
        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        return this
    }
    fun registerActivity(activity: Activity?): KeyboardStatusDetector {
        mRootView = activity?.window?.decorView?.findViewById(android.R.id.content)
        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        return this
    }
    /**
     * Detaches from whichever root view the last register call stored, whether it came from a
     * fragment or an activity.
     */
    fun unRegisterActivity(){
        mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
    override fun onGlobalLayout() {
        val r = Rect()
        //r will be populated with the coordinates of your view that area still visible.
        mRootView?.getWindowVisibleDisplayFrame(r)
        // Example: root height 2000 and a visible frame from 0 to 1200 gives 800, which is above
        // 200, so the keyboard counts as shown. With no root view, r stays empty and the gap is 0.
        val heightDiff: Int = (mRootView?.rootView?.height ?: 0) - (r.bottom - r.top)
        if (heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT) { //软件盘弹起后所占的高度阀值
            if (!mVisibility) {
                mVisibility = true
                mVisibilityListener?.onVisibilityChanged(mVisibility)
                KLogUtil.e("$mVisibility  =====")
            }
        } else {
            if (mVisibility) {
                mVisibility = false
                mVisibilityListener?.onVisibilityChanged(mVisibility)
                KLogUtil.e("$mVisibility -------")
            }
        }
    }
    fun setVisibilityListener(listener: KeyboardVisibilityListener): KeyboardStatusDetector {
        this.mVisibilityListener = listener
        return this
    }

    interface KeyboardVisibilityListener {
        fun onVisibilityChanged(keyboardVisible: Boolean)
    }
}

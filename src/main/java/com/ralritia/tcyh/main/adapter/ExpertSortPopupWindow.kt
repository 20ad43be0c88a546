/*
 * Shows a full-width popup with a scrolling list of strings, colours the entry equal to
 * currentSelectId, and passes a tapped entry to itemClickListener before closing. The init block
 * inflates popupwindow_expert_sort, sizes the window and attaches MyViewAdapter, so the popup is
 * ready before any show method is called. showPopupWindowBottom and showPopupWindow place the
 * popup relative to an anchor view, and adapterApiV24ForShowAsDropDown can place any PopupWindow
 * below an anchor. currentSelectId is read only when a row is bound, so rows already on screen
 * keep their colour until they are bound again.
 */
package com.ralritia.tcyh.main.adapter

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.tcyh.R

class ExpertSortPopupWindow(
    context: Activity,
    list: List<String>,
    var currentSelectId: String,
    var itemClickListener: PopupItemClickListener?
) : PopupWindow() {
    private val adapter: MyViewAdapter
    private var recyclerView: RecyclerView

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.popupwindow_expert_sort, null)
        animationStyle = R.style.pop_animation
        width = LinearLayout.LayoutParams.MATCH_PARENT
        val layout = contentView.findViewById<LinearLayout>(R.id.ll_container)
        // A tap on the ll_container background, outside the list rows, closes the popup.
        layout.singleClick { dismiss() }
        setOnDismissListener { dismiss() }
        // Window height is the screen height minus dp_90 converted by getDp2Px; for example a 2000
        // px screen with dp_90 at 270 px gives 1730 px.
        height =
            layout.resources.displayMetrics.heightPixels - context.resources.getDp2Px(R.dimen.dp_90)
        // Focusable lets the popup take key and touch focus, so the back key and outside touches
        // reach it.
        isFocusable = true
        update() // 这种仅仅是为了重新计算布局大小
        setOutsideTouchable(true)

        // 解决editText不显示的问题以及遮挡输入法
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        adapter = MyViewAdapter(context, list)
        // This id comes from the com.renbevan.easemob R class, so popupwindow_expert_sort must
        // declare a view with that id.
        recyclerView = contentView.findViewById(com.renbevan.easemob.R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager =
            LinearLayoutManager(
                context
            )
    }

    /**
     * 是否存在 虚拟底部导航栏
     */
    fun checkDeviceHasNavigationBar(activity: Context?): Boolean {
        val hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        // Reports a navigation bar only when the device reports neither a permanent menu key nor a
        // hardware back key.
        return !hasMenuKey && !hasBackKey
    }


    /**
     * 获取底部导航栏的高度
     */
    fun getNavigationHeight(activity: Context?): Int {
        if (activity == null) {
            return 0
        }
        val resources: Resources = activity.resources
        // Looks up the platform dimen by name; the id is 0 when it is absent, and the method then
        // returns 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        //获取NavigationBar的高度
        var height = 0
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId)
        }
        return height
    }


    /**
     * 适配安卓7.0弹出位置
     */
    fun adapterApiV24ForShowAsDropDown(
        window: PopupWindow?,
        parent: View?,
        offsetY: Int
    ) {
        if (window == null) {
            return
        }
        if (parent == null) {
            return
        }

        // On API 24 and above the height is reset to the space below the anchor's visible area,
        // minus the size of the offset; for example screen 2000, rect.bottom 600 and offsetY -20
        // give 1380. Below 24 the window keeps its current height.
        if (Build.VERSION.SDK_INT >= 24) {
            // parent 在屏幕上的可见区域
            val rect = Rect()
            parent.getGlobalVisibleRect(rect)
            val screenHeight = parent.resources.displayMetrics.heightPixels
            val bottom = rect.bottom
            Math.abs(offsetY)
            window.setHeight(screenHeight - bottom - Math.abs(offsetY))
        }
        // The offset is applied with its sign here, even though its absolute value was used for
        // the height.
        window.showAsDropDown(parent, 0, offsetY)
    }

    /**
     * 底部显示pop
     * parent: PopupWindow 将要依附的视图
     */
    fun showPopupWindowBottom(parent: View) {
        // The isShowing check stops a second call from showing the popup again while it is open.
        if (!isShowing) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent)
        }
    }

    /**
     * 靠右显示，纵向位置为 parent 在屏幕上的位置上移一个 parent 高度
     */
    fun showPopupWindow(parent: View) {
        if (!isShowing) {
            val location = IntArray(2)
            parent.getLocationOnScreen(location)
            // The popup sits at the top-end corner with y equal to the anchor's screen top minus
            // its height; for example top 500 and height 120 give y 380.
            showAtLocation(parent, Gravity.END or Gravity.TOP, 0, location[1]-parent.height)
        }
    }

    interface PopupItemClickListener {
        /**
         * Receives the tapped row's text.
         */
        fun onClick(popupWindow: String)
    }

    inner class MyViewAdapter(
        var context: Context,
        var list: List<String>
    ) :
        RecyclerView.Adapter<MyViewAdapter.ViewHolder>() {
        override fun onBindViewHolder(
            viewHolder: ViewHolder,
            position: Int
        ) {
            val item = list[position]
            // Matching is by string equality, so duplicate entries are highlighted together.
            if (currentSelectId == item) {
                viewHolder.spinner.setTextColor(context.resources.getColor(R.color.color_popup_checked))
            } else {
                viewHolder.spinner.setTextColor(context.resources.getColor(R.color.color_66))
            }
            viewHolder.spinner.text = item

            // The listener is set again on each bind so that it captures the item for this
            // position in recycled holders.
            viewHolder.itemView.setOnClickListener(object:View.OnClickListener{
                override fun onClick(view: View) {
                    itemClickListener?.onClick(item)
                    // The callback runs before the popup is dismissed.
                    dismiss()
                }
            })
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.expert_sort_item,
                    parent, false
                )
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            var spinner: TextView =
                item.findViewById(R.id.item_text)
            var divide: View =
                item.findViewById(R.id.family_popup_divide)
        }

    }
}

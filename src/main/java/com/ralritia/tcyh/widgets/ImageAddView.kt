/*
 * Shows a three-column grid of image items that starts with one add tile. init inflates the layout
 * and seeds the list with that tile. setImageAddListener builds the adapter over the same list.
 * addImage and hiddenAdd then change that shared list and ask the adapter to redraw.
 */
package com.ralritia.tcyh.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.photopicker.view.GridSpacingItemDecoration
import com.ralritia.basemodule.ext.dp2px
import com.ralritia.provider.data.ImageMultiItem
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.ImageAddAdapter

class ImageAddView : FrameLayout {

    constructor(context: Context): super(context) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context)
    }

    private lateinit var mView : View
    private lateinit var mContext : Context
    /**
     * The adapter created in setImageAddListener gets this same list, so changes here appear after
     * notifyDataSetChanged.
     */
    private var imageMutableList = mutableListOf<ImageMultiItem>()

    fun init(context: Context){
        mContext = context
        // The layout is inflated with attachToRoot false and added as a child by the addView call
        // at the end of init.
        mView = LayoutInflater.from(context).inflate(
            R.layout.layout_recycler_view_add,this,false
        )
        val imageRecycleView =  findViewById<RecyclerView>(R.id.recycler_view)
        // The seed item has only the add drawable and no imageUrl, which makes it the add tile.
        val imageItem = ImageMultiItem()
        imageItem.imageAdd = R.drawable.ic_btn_reback_add
        imageMutableList.add(imageItem)
        addView(mView)
    }

    fun setImageAddListener(imageAddListener: ImageAddAdapter.ImageAddClickListener) {
        // Each call makes a new adapter over the shared list and adds one more spacing decoration
        // to the RecyclerView.
        val imageAddAdapter = ImageAddAdapter(imageMutableList)
        imageAddAdapter.addImageAddClickListener(imageAddListener)
        val imageRecycleView =  findViewById<RecyclerView>(R.id.recycler_view)
        imageRecycleView.adapter = imageAddAdapter
        imageRecycleView.layoutManager =  GridLayoutManager(imageRecycleView.context, 3)
        imageRecycleView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                imageRecycleView.dp2px(15), false
            )
        )
    }

    /**
     * position must be in 0..size; inserting at or before the add tile's index keeps that tile
     * last.
     */
    fun addImage(position: Int,imageUrl : String){
        val imageItem = ImageMultiItem()
        imageItem.imageUrl = imageUrl
        imageMutableList.add(position,imageItem)
        // Before setImageAddListener runs, adapter is null, so the list changes but nothing
        // redraws.
        findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
    }

    fun hiddenAdd() {
        // The add tile starts at index 0, and each insert at or before it shifts it one step;
        // after six such inserts it sits at index 6. The list needs at least seven items here, or
        // removeAt throws.
        imageMutableList.removeAt(6)
        findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
    }
}

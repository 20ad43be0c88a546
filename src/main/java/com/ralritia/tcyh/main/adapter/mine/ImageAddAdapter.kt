/*
 * Drives an image-picker grid that mixes picked image tiles (type 0) with an add tile (type 1).
 * Image tiles show a rounded thumbnail, remove themselves when their delete icon is tapped and
 * report taps to enlarge. The add tile reports its position when tapped. All three events go to
 * one ImageAddClickListener, which must be set through addImageAddClickListener before any of them
 * is delivered.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.ext.loadCornersWithCenterCrop
import com.ralritia.provider.data.ImageMultiItem
import com.ralritia.tcyh.R

class ImageAddAdapter(data: MutableList<ImageMultiItem>?): BaseMultiItemQuickAdapter<ImageMultiItem, BaseViewHolder>(data){

    /**
     * Type 0 maps to the image layout and type 1 to the add layout; itemType in convert selects
     * which branch binds the row.
     */
    init {
        addItemType(0, R.layout.item_image)
        addItemType(1,R.layout.item_image_add)
    }

    /**
     * Null until addImageAddClickListener is called; every callback uses a safe call, so events
     * are dropped until then.
     */
    private var mImageAddClickListener:ImageAddClickListener? = null

    override fun convert(helper: BaseViewHolder?, item: ImageMultiItem?) {

        helper?.let { holder ->
            item?.let { imageItem ->
                holder.itemView.apply {
                    if(imageItem.itemType == 0){
                        //加入子条目点击控制
                        //点击删除
                        holder.addOnClickListener(R.id.item_image_del)
                        //点击放大
                        holder.addOnClickListener(R.id.item_image)
                        // The position is looked up once at bind time and used by both the delete
                        // handler and the enlarge handler below.
                        val index = data.indexOf(imageItem)
                        findViewById<ImageView>(R.id.item_image_del).singleClick {
                            //删除
                            remove(index)
                            //继续添加加号按钮
                            if(data.size == 5 && data[data.size -1].itemType == 0){
                                // After a delete, five entries with an image last means no add
                                // tile is present, so a new item holding the add drawable is
                                // appended. For example, six images minus one leaves five, and the
                                // add tile makes six.
                                val headItem = ImageMultiItem()
                                headItem.imageAdd = R.drawable.ic_btn_reback_add
                                data.add(headItem)
                                notifyDataSetChanged()
                            }
                            // The listener gets the entry count minus one; with five images plus
                            // the add tile this is 5.
                            mImageAddClickListener?.size(data.size -1)
                        }

                        findViewById<ImageView>(R.id.item_image).singleClick {

                            mImageAddClickListener?.click(index)
                        }

                        // A 3dp corner radius is converted to pixels with the display metrics
                        // before the thumbnail is loaded.
                        findViewById<ImageView>(R.id.item_image).loadCornersWithCenterCrop(imageItem.imageUrl,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt())
                    }else{
                        holder.addOnClickListener(R.id.item_image_add)
                        findViewById<FrameLayout>(R.id.item_image_add).singleClick {

                            // The position is looked up when the tap happens, not at bind time.
                            mImageAddClickListener?.add(data.indexOf(imageItem))
                        }
                    }
                }
            }
        }

    }

    /**
     * Replaces any listener set earlier; only one is held at a time.
     */
    fun addImageAddClickListener(imageAddClickListener: ImageAddClickListener){

        this.mImageAddClickListener = imageAddClickListener

    }

    interface ImageAddClickListener{

        /**
         * Receives the add tile's current position in the data list.
         */
        fun add(position:Int)

        /**
         * Receives the list size minus one after a delete.
         */
        fun size(size:Int)

        /**
         * Receives the position that the tapped image had when its row was bound.
         */
        fun click(position:Int)

    }

}

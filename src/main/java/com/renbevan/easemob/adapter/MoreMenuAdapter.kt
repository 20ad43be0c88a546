/*
 * Builds the chat's more-menu list from label strings and sends each tapped label to its
 * OnPhotoSelectChangedListener method. setType rebuilds the labels and refreshes the whole
 * adapter; type 1 yields four entries, and any other value yields only the first two. Binding
 * switches on the label text itself, so a label added in createItemData without a matching when
 * branch gets a title but no icon or click handler.
 */
package com.renbevan.easemob.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renbevan.easemob.R
import com.bumptech.glide.Glide

class MoreMenuAdapter(
    private val context: Context, private var imageSelectChangedListener: OnPhotoSelectChangedListener,
): RecyclerView.Adapter<MoreMenuAdapter.ImageViewHolder>() {
    /**
     * Starts at 1, but itemNames stays empty and getItemCount returns 0 until setType is called.
     */
    private var type: Int = 1

    private var itemNames = arrayListOf<String>()

    fun setType(type: Int) {
        this.type = type
        createItemData()
    }

    /**
     * Insertion order is display order: type 1 puts 相册, 拍摄, 开具处方 and 完善电子病历 at positions 0 to 3,
     * while type 2 keeps only positions 0 and 1.
     */
    private fun createItemData() {
        itemNames.clear()
        itemNames.add("相册")
        itemNames.add("拍摄")
        if (type == 1) {
            itemNames.add("开具处方")
            itemNames.add("完善电子病历")
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemNames.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ease_chat_menu_item, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.delete.text = itemNames[position]
        // Each branch sets both the icon and the click listener, so a recycled holder carries
        // nothing over from its previous label; each label added in createItemData has a branch
        // here.
        when(itemNames[position]){
            "相册" ->{
                Glide.with(context).load(R.mipmap.ic_ease_gallery).into(holder.pictrue)
                holder.itemView.setOnClickListener {
                    imageSelectChangedListener.onTakePhoto()
                }
            }
            "拍摄" -> {
                Glide.with(context).load(R.mipmap.ic_ease_camera).into(holder.pictrue)
                holder.itemView.setOnClickListener {
                    imageSelectChangedListener.onCamra()
                }
            }
            "开具处方" -> {
                Glide.with(context).load(R.drawable.menu_ic_kcf).into(holder.pictrue)
                holder.itemView.setOnClickListener {
                    imageSelectChangedListener.onPrescribe()
                }
            }
            "完善电子病历" -> {
                Glide.with(context).load(R.drawable.ic_zdyj).into(holder.pictrue)
                holder.itemView.setOnClickListener {
                    imageSelectChangedListener.onEase()
                }
            }
        }
    }


    inner class ImageViewHolder(contentView: View): RecyclerView.ViewHolder(contentView) {
        var pictrue: ImageView = contentView.findViewById<View>(R.id.image) as ImageView
        var delete: TextView = contentView.findViewById(R.id.text)

    }


    /**
     * 图片选项监听器
     */
    interface OnPhotoSelectChangedListener {
        //相机
        fun onCamra()

        //相册
        fun onTakePhoto()

        //开具处方
        fun onPrescribe(){}

        //完善电子病历
        fun onEase(){}
    }
}

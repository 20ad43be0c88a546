/*
 * Binds EaseEmojicon items into fixed-height RecyclerView cells that show only the emoji image and
 * pass the tapped emoji to block. Every image, local resources included, is loaded through Glide,
 * checked in order: the delete sentinel text, then icon, then iconPath.
 */
package com.renbevan.easemob.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.renbevan.easemob.R
import com.renbevan.easemob.emoji.EaseEmojicon
import com.bumptech.glide.Glide

/**
 * @description: 表情RV适配器
 */
class EmojiIConViewAdapter(var activity: Context,var emojiconList: List<EaseEmojicon>,var block:(EaseEmojicon)->Unit) : RecyclerView.Adapter<EmojiIConViewAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val imageView = itemView.findViewById<View>(R.id.iv_expression) as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.ease_row_expression,parent,false)
        // Replaces the inflated row height with the dp_42 dimension, which getDimension returns in
        // pixels and toInt truncates. Inflating with the parent but not attaching gives the view
        // layoutParams to edit here.
        val layoutParams = view.layoutParams
        layoutParams.height = activity.resources.getDimension(R.dimen.dp_42).toInt()
        view.layoutParams = layoutParams
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val emojicon = emojiconList[position]

        if ("em_delete_delete_expression" == emojicon.emojiText) {
            Glide.with(activity).load(R.mipmap.ease_delete_expression).into(holder.imageView)
        } else {
            // A nonzero icon resource wins over iconPath; with icon 0 and a null iconPath no load
            // starts for this row.
            if (emojicon.icon != 0) {
                Glide.with(activity).load(emojicon.icon).into(holder.imageView)
            } else if (emojicon.iconPath != null) {

                // A path that fails to load shows ease_default_expression instead.
                Glide.with(activity).load(emojicon.iconPath).error(R.mipmap.ease_default_expression).into(holder.imageView)
            }
        }
        holder.itemView.setOnClickListener {
            block(emojicon)
        }

    }

    override fun getItemCount(): Int {
        return emojiconList.size
    }
}

/*
 * Binds a list of EaseEmojicon into RecyclerView rows that show a large image with the emoji's
 * name, and passes the tapped row's emoji to block. Each row picks its image in order: the fixed
 * delete icon for the delete sentinel text, else the icon resource, else iconPath loaded through
 * Glide with a default placeholder.
 */
package com.renbevan.easemob.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.renbevan.easemob.R
import com.renbevan.easemob.emoji.EaseEmojicon
import com.bumptech.glide.Glide

/**
 * @description: 表情RV适配器
 */
class BigEmojiIConViewAdapter(var activity: Context,var emojiconList: List<EaseEmojicon>,var block:(EaseEmojicon)->Unit) : RecyclerView.Adapter<BigEmojiIConViewAdapter.ViewHolder>() {

    /**
     * Looks up both views once per inflated row so binding only sets content; both ids must exist
     * in ease_row_big_expression or the casts throw.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val imageView = itemView.findViewById<View>(R.id.iv_expression) as ImageView
        val textView = itemView.findViewById<View>(R.id.tv_name) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.ease_row_big_expression,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val emojicon = emojiconList[position]
        holder.textView.text = emojicon.name
        holder.itemView.setOnClickListener { block(emojicon) }
        // Cancels any Glide request still attached to this recycled view, so a late iconPath image
        // from an earlier row cannot replace the resource set below.
        Glide.with(activity).clear(holder.imageView)
        if ("em_delete_delete_expression" == emojicon.emojiText) {
            holder.imageView.setImageResource(R.mipmap.ease_delete_expression)
        } else {
            // A nonzero icon resource wins over iconPath; with icon 0 and a null iconPath no image
            // is set here.
            if (emojicon.icon != 0) {
                holder.imageView.setImageResource(emojicon.icon)
            } else if (emojicon.iconPath != null) {
                Glide.with(activity).load(emojicon.iconPath).apply(
                    RequestOptions.placeholderOf(R.mipmap.ease_default_expression))
                    .into(holder.imageView)
            }
        }
    }

    override fun getItemCount(): Int {
        return emojiconList.size
    }
}

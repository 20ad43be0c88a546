package com.renbevan.easemob.emoji

/**
 * One expression of the emoji panel: its picture (a drawable, or a file path when icon is 0), the
 * text that stands for it in a message, and its name.
 */
class EaseEmojicon(
    var icon: Int,
    var emojiText: String?,
    var name: String? = null,
    var iconPath: String? = null
)

package com.ralritia.basemodule.basedata

/**
 * A saved text/image/video draft; id is the row key.
 */
class ContentDraftEntity(
    var id: Long?,
    var title: String?,
    var content: String?,
    var videoPath: String?,
    var type: Int,
    var createTime: String?,
    var width: Int,
    var height: Int,
    var videoLength: Int,
    var imagePaths: List<String>?,
    var tags: List<Topic>?
)

package com.renbevan.provider.alioss

/**
 * A file to upload: source is its local path (or a URL, which is not uploaded again) and target
 * the object name it is stored under; for a URL the uploader sets target to the URL itself.
 */
class FileImageEntity(var source: String, var target: String? = null)

package com.ralritia.basemodule.utils

import java.io.File

object StreamUtil {
    /**
     * Deletes the file at path; false when it was not there or could not be removed.
     */
    fun delete(path: String?): Boolean = path != null && File(path).delete()
}

/*
 * Callback object that the preview activity passes as the delete dialog's confirm action.
 */
package com.example.photopicker.ui

class DeleteConfirm(private val activity: ImagesPreviewActivity) : () -> Unit {
    override fun invoke() {
    }

}

/*
 * Runs after the write-storage request and needs an attached activity, or the !! throws.
 */
package com.ralritia.tcyh.user.fragment

class TakeCameraPermittedAction(val outer: TakeCameraAction) : () -> Unit {
    override fun invoke() {
        outer.fragment.takePicture(
                outer.fragment.activity!!,
                1001
        )
    }
}

/*
 * Keeps ActivityManager's stack in step with an observed owner's lifecycle: the owner, cast to
 * Activity, is pushed when it is created and removed when it is destroyed, so the top of the stack
 * is the most recently created activity still alive. The remaining handlers are empty hooks.
 */
package com.ralritia.basemodule.common

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class ActivityLifecycleCallback : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        // The owner must be an Activity, because the cast fails for any other LifecycleOwner.
        ActivityManager.addActivity(owner as Activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Drops the activity from the stack, so ActivityManager never keeps a destroyed activity.
        ActivityManager.removeActivity(owner as Activity)
    }

    /**
     * ON_ANY runs alongside every specific event, but it has no body here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAny(owner: LifecycleOwner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
    }
}

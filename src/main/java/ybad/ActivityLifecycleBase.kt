/*
 * Registers itself with the application as soon as it is built. It passes only the watched
 * activity's resume and pause to the onResume and onPause hooks that subclasses override. When
 * that activity is destroyed, release() runs on its own, unregistering the callback and dropping
 * the reference.
 */
package ybad

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows the pause and resume of one activity (a splash ad's host) until release().
 */
open class ActivityLifecycleBase(activity: Activity) : Application.ActivityLifecycleCallbacks {
    private var activity: Activity? = activity

    init {
        activity.application.registerActivityLifecycleCallbacks(this)
    }

    open fun onPause() {}

    open fun onResume() {}

    fun release() {
        // After a first release the field is null, so a repeated call does nothing.
        activity?.application?.unregisterActivityLifecycleCallbacks(this)
        activity = null
    }

    override fun onActivityResumed(activity: Activity) {
        // Compares by identity, so other activities' events are ignored.
        if (activity === this.activity) onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity === this.activity) onPause()
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) release()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

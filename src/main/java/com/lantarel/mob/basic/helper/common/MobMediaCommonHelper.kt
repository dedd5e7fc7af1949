/*
 * Runs one-time SDK start-up and offers toast, config and package helpers that do nothing until
 * GlobalConfigHolder is initialized. initialize registers the ActivityTracker lifecycle callbacks
 * and puts MobMediaCrashHandler in front of the existing default handler. It then starts the
 * policy, network, promotion and redirect-logging parts and delays MobMediaReportManager
 * initialization by three seconds. applyConfig pushes the user id, time interval and global
 * configs into GlobalConfigHolder, and it triggers the app-start report once a non-empty user id
 * arrives. Both toast methods post their work to the main thread.
 */
package com.lantarel.mob.basic.helper.common

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.lantarel.mob.basic.R
import com.lantarel.mob.basic.bean.MobMediaConfig
import com.lantarel.mob.basic.dispatcher.helper.MobMediaPolicyInfoManager
import com.lantarel.mob.basic.handler.MobMediaCrashHandler
import com.lantarel.mob.basic.helper.dpToPx
import com.lantarel.mob.basic.helper.network.MobMediaNetworkConnectionHelper
import com.lantarel.mob.basic.manager.promotion.MobMediaPromotionHelper
import com.lantarel.mob.basic.manager.report.MobMediaReportManager
import ybad.ActivityTracker
import ybad.GlobalConfigHolder
import ybad.MobEventReporter
import ybad.ThreadUtils

internal object MobMediaCommonHelper {
    /**
     * These guard flags make initialize and initialCommonMethod each run their body only once per
     * process.
     */
    private var initialized = false
    private var commonMethodInitialized = false

    private fun initialCommonMethod() {
        if (commonMethodInitialized) return
        commonMethodInitialized = true
        MobEventReporter.reportAppStart()
    }

    fun initialize(application: Application) {
        if (initialized) return
        initialized = true
        with(application) {
            registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE)
            // The current default handler is passed to the new handler, so crashes still reach it
            // after they are logged.
            Thread.setDefaultUncaughtExceptionHandler(
                MobMediaCrashHandler(
                    Thread.getDefaultUncaughtExceptionHandler()
                )
            )
        }
        with(MobMediaPolicyInfoManager) {
            initialize()
        }
        MobMediaNetworkConnectionHelper.start()
        with(MobMediaPromotionHelper) {
            initialize()
        }
        with(MobMediaReportManager) {
            logFollowRedirects()
        }
        ThreadUtils.postDelayed(3000L) {
            with(MobMediaReportManager) {
                initialize()
            }
        }
    }

    fun showMediaPromotionToast(message: SpannableString, gravity: Int) {
        if (!GlobalConfigHolder.isInitialized()) return
        ThreadUtils.runOnMainThread {
            val toast: Toast
            // From Android R the plain text toast is used; earlier versions inflate the custom
            // layout and set it as the toast view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                toast = Toast.makeText(GlobalConfigHolder.getContext(), message, Toast.LENGTH_LONG)
            } else {
                @Suppress("DEPRECATION") toast = Toast(GlobalConfigHolder.getContext())
                val container = View.inflate(
                    GlobalConfigHolder.getContext(), R.layout.mob_media_view_toast, null
                )
                container.findViewById<TextView>(R.id.toastPromptValue)?.text = message
                toast.view = container
            }
            // The y offset places the toast 16 dp from the edge chosen by gravity.
            toast.setGravity(gravity, 0, 16.dpToPx())
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }
    }

    fun applyConfig(config: MobMediaConfig?) {
        // A null config stores an empty user id, a zero interval and null configs.
        // initialCommonMethod runs only for a non-empty id, and only the first time.
        GlobalConfigHolder.setMediaUserId(config?.mediaUserId ?: "")
        if (!config?.mediaUserId.isNullOrEmpty()) {
            initialCommonMethod()
        }
        GlobalConfigHolder.setLocalTimeInterval(config?.localTimeInterval ?: 0L)
        GlobalConfigHolder.setGlobalConfigs(config?.globalConfigs)
    }

    fun isPackageInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        if (!GlobalConfigHolder.isInitialized()) return false
        // getPackageInfo throws when the package is absent, which maps to false, and any other
        // exception also returns false.
        return try {
            GlobalConfigHolder.getContext().packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_CONFIGURATIONS
            )
            true
        } catch (e: Exception) {
            false
        }
    }

    fun showPromptToast(message: String) {
        if (!GlobalConfigHolder.isInitialized()) return
        ThreadUtils.runOnMainThread {
            Toast.makeText(
                GlobalConfigHolder.getContext(),
                message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

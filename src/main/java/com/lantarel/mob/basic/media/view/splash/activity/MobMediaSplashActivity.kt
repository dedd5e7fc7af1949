/*
 * Shows the splash ad held by SplashManager in a full-screen activity, and closes itself when the
 * ad closes or cannot be shown. onCreate inflates the layout and fetches the media, and it
 * finishes at once if the container is missing or the media is absent or invalid. onResume then
 * adds a global layout listener, and the first layout pass in which the container is shown
 * triggers showSplash; splashShown keeps that to once. showSplash wraps the media's callbacks and
 * posts a delayed message, which lets the back key close the page four seconds later.
 */
package com.lantarel.mob.basic.media.view.splash.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.lantarel.mob.basic.R
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper
import com.lantarel.mob.basic.property.MobPropertyLogger
import ybad.MediaBase
import ybad.SplashManager

class MobMediaSplashActivity : Activity() {

    companion object {
        /**
         * 启动开屏广告页面
         */
        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MobMediaSplashActivity::class.java))
            // Passing 0 for both animations suppresses the transition, so the splash appears with
            // no animation.
            activity.overridePendingTransition(0, 0)
        }
    }

    private val TAG = "MobMediaSplashActivity"

    private var handler: ActivityHandler? = null
    private var container: RelativeLayout? = null
    private var splashMedia: MediaBase? = null
    @Volatile
    private var splashShown = false
    //等待倒计时完成之后，才允许回退键关闭
    private var backEnabled = false
    // 开屏层视图树监听器
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // The listener fires on every layout pass, and isShown is true only when the container and
        // all its ancestors are visible and attached. Checking splashShown first keeps showSplash
        // from running again on later layouts.
        if (container != null && container!!.isShown && !splashShown) {
            // 首次检测到开屏布局已显示时，标记开屏已唤起并执行显示逻辑
            splashShown = true
            showSplash()
        }
    }

    /**
     * 关闭开屏广告页面
     */
    private fun closeSplash() {
        // This guard makes a second call do nothing, for example when the close callback and the
        // back key both reach here.
        if (isFinishing) return

        // This drops the pending back-enable message, so the handler does not touch the activity
        // after finish.
        handler?.removeCallbacksAndMessages(null)
        finish()
        //不要动画
        overridePendingTransition(0, 0)
    }


    /**
     * 显示开屏广告
     */
    private fun showSplash() {
        splashMedia?.let {
            // The caller's listeners (set through MobSplashMedia) still fire after the page's own.
            val onShow = it.exposureCallback
            val onClick = it.clickCallback
            val onClose = it.closeCallback
            it.setExposureCallback {
                MobPropertyLogger.instance.error(TAG, "开屏广告展示")
                onShow?.invoke()
            }
            it.setClickCallback {
                MobPropertyLogger.instance.error(TAG, "开屏广告点击")
                onClick?.invoke()
            }
            // The page closes only after the caller's close callback has run.
            it.setCloseCallback {
                MobPropertyLogger.instance.error(TAG, "开屏广告关闭")
                onClose?.invoke()
                closeSplash()
            }
            container?.let { containerView ->
                it.show(containerView)
            }
        }

        // 4秒后允许回退键关闭
        handler?.sendEmptyMessageDelayed(128, 4000)
    }


    override fun onBackPressed() {
        if (backEnabled)
            closeSplash()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mob_media_activity_splash)
        container = findViewById(R.id.splashMediaContainer)
        splashMedia = SplashManager.obtainMedia()
        Log.e(TAG,"SplashMedia: Platform=${splashMedia?.sourceName}, Validity=${splashMedia?.checkMediaValidity() ?: false}")
        // A null result from checkMediaValidity counts as invalid because of the ?: false
        // fallback.
        if (container == null || splashMedia == null || !(splashMedia?.checkMediaValidity() ?: false)) {
            MobMediaCommonHelper.showPromptToast("开屏广告展示失败! \n${container == null} : ${splashMedia == null} : ${splashMedia?.checkMediaValidity() == false}")
            closeSplash()
            return
        }

        // The handler is created only once the checks have passed, which is the only path that can
        // reach showSplash with a working handler.
        handler = ActivityHandler(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (splashShown) {
            container?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
        // The media is destroyed and the reference is cleared, so no callback holds a live ad
        // after the page is gone.
        splashMedia?.destroy()
        splashMedia = null
        // 清理Handler消息队列
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        container?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread. Message 128
     * is the one sent by showSplash.
     */
    class ActivityHandler(var activity: MobMediaSplashActivity) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                128 -> {
                    activity.backEnabled = true
                }
            }
        }
    }
}

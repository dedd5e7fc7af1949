/*
 * Loads a splash ad for positionId and relays its events to app listeners. loadSplashMedia rejects
 * the call while the SDK is initializing or has failed to initialize. It then tries a cached ad
 * from MobMediaCacheManager and fetches the position config and runs SplashMediaLoader only on a
 * miss. Both paths wire the obtained ISplashMedia the same way: exposure, click and close route to
 * dispatchShow, dispatchClick and dispatchClose, then invokeDismiss runs. Register the listeners
 * before loading, since a cache hit calls invokeDismiss before loadSplashMedia returns.
 */
package com.lantarel.mob.media.type.splash

import android.app.Activity
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.view.splash.ISplashMedia
import com.lantarel.mob.media.AOneMobMedia
import ybad.MobPositionLog
import ybad.PositionConfigFetcher
import ybad.SplashMediaLoader
import ybad.ThreadUtils

/**
 * 聚合广告SDK 开屏广告实现类
 *
 * @param positionId    广告位ID
 */
class MobSplashMedia(positionId: String) : MobSplashMediaBase(positionId) {

    /** 日志TAG */
    private val classTarget = MobSplashMedia::class.java.simpleName

    /**
     * 请求聚合开屏广告接口
     *
     * @param activity     当前Activity实例对象
     * @param slotRequestParams    广告请求参数
     */
    @Keep
    fun loadSplashMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        // Either flag fails fast with code -1, and no cache lookup or fetch happens.
        if (AOneMobMedia.mobInitialing || AOneMobMedia.mobInitialFailed) {
            notifyFailure(-1, "聚合广告SDK正在初始化或初始化异常")
            return
        }
        // A cache hit ends the call here; only a miss leads to the network path.
        if (!checkLocalMobMediaCache()) {
            requestMobMediaPositionConfig(activity, slotRequestParams)
        }
    }

    /**
     * 获取聚合广告位配置，请求开屏广告
     *
     * @param activity     当前Activity实例对象
     * @param slotRequestParams    广告请求参数
     */
    private fun requestMobMediaPositionConfig(activity: Activity, slotRequestParams: SlotRequestParams) {
        PositionConfigFetcher.requestPositionConfig(positionId, { message ->
            MobMediaLogger.logError(classTarget, "请求聚合广告位策略配置异常: Message=$message")
            // The config error is delivered through ThreadUtils.post rather than inline, reusing
            // the fetcher's message with code -1.
            ThreadUtils.post {
                notifyFailure(-1, message)
            }
        }) { positionConfig ->
            val needNotifyMixed = positionConfig.mixedMediaType
            // A mixed-mode config only logs a warning; the splash request still proceeds with that
            // config.
            if (needNotifyMixed) {
                MobMediaLogger.logWarn(classTarget, "当前广告位策略为混合模式配置，请使用MobMixedMedia请求该广告位。")
            }
            requestSplashMedia(activity, positionConfig, slotRequestParams)
        }
    }

    /**
     * 请求开屏广告接口
     *
     * @param activity     当前Activity实例对象
     * @param config       广告配置项
     * @param requestParams    广告请求参数
     */
    private fun requestSplashMedia(activity: Activity, config: MobPositionConfig, requestParams: SlotRequestParams) {
        // Each load builds a new loader and a new MobPositionLog from the same config.
        SplashMediaLoader(activity, config, MobPositionLog(config), object : IMobMediaCallback<ISplashMedia> {

            override fun mediaRequestSuccess(result: ISplashMedia) {
                // The result is stored first so the callback wiring below and later calls act on
                // the new ad.
                media = result
                media?.setExposureCallback {
                    dispatchShow()
                }
                media?.setClickCallback {
                    dispatchClick()
                }
                media?.setCloseCallback {
                    dispatchClose()
                }
                // Called only after all three callbacks are attached, so events from the new ad
                // already route through the dispatch methods.
                invokeDismiss()
            }

            override fun mediaRequestFailed(errorCode: Int, message: String) {
                // The loader's error code and message pass through unchanged.
                notifyFailure(errorCode, message)
            }

        }).load(requestParams)
    }

    /**
     * 设置广告加载监听
     *
     * @param listener 广告加载监听
     */
    @Keep
    fun insertMediaRequestSuccessListener(listener: (() -> Unit)?) {
        // The request-success listener is stored as the dismiss listener, and both load paths call
        // invokeDismiss once an ad is obtained.
        setDismissListener(listener)
    }

    /**
     * 移除广告加载监听
     */
    @Keep
    fun removeMediaRequestSuccessListener() {
        setDismissListener(null)
    }

    /**
     * 设置广告展示监听
     *
     * @param listener 广告展示监听
     */
    @Keep
    fun insertMediaShowListener(listener: (() -> Unit)?) {
        // Sets the exposure callback on this wrapper, not on the loaded ISplashMedia, whose own
        // exposure callback is wired to dispatchShow.
        setExposureCallback(listener)
    }

    /**
     * 移除广告展示监听
     */
    @Keep
    fun removeMediaShowListener() {
        setExposureCallback(null)
    }

    /**
     * 设置广告点击监听
     *
     * @param listener 广告点击监听
     */
    @Keep
    fun insertMediaClickListener(listener: (() -> Unit)?) {
        setClickCallback(listener)
    }

    /**
     * 移除广告点击监听
     */
    @Keep
    fun removeMediaClickListener() {
        setClickCallback(null)
    }

    /**
     * 设置广告关闭监听
     *
     * @param listener 广告关闭监听
     */
    @Keep
    fun insertMediaCloseListener(listener: (() -> Unit)?) {
        setCloseCallback(listener)
    }

    /**
     * 移除广告关闭监听
     */
    @Keep
    fun removeMediaCloseListener() {
        setCloseCallback(null)
    }

    /**
     * 设置广告请求失败监听
     *
     * @param listener 广告请求失败监听
     */
    @Keep
    fun insertMediaRequestFailedListener(listener: ((Int, String) -> Unit)?) {
        // The listener receives -1 for init and config errors and the loader's own codes for load
        // errors.
        setFailureListener(listener)
    }

    /**
     * 移除广告请求失败监听
     */
    @Keep
    fun removeMediaRequestFailedListener() {
        setFailureListener(null)
    }

    /** 检查本地缓存的开屏广告，命中时直接使用缓存广告 */
    private fun checkLocalMobMediaCache(): Boolean {
        // Only an entry that is an ISplashMedia is used; anything else makes this return false and
        // leads to a config fetch.
        val mob = MobMediaCacheManager.pollCachedMob(positionId)
        if (mob != null && mob is ISplashMedia) {
            media = mob
            media?.setExposureCallback {
                dispatchShow()
            }
            media?.setClickCallback {
                dispatchClick()
            }
            media?.setCloseCallback {
                dispatchClose()
            }
            invokeDismiss()
            // Returning true tells loadSplashMedia to skip the config fetch.
            return true
        }
        return false
    }
}

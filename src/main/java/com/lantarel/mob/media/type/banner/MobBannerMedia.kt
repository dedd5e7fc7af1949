/*
 * Loads a banner ad for one position and forwards its events to listeners held by
 * MobBannerMediaBase. A load is refused while SDK init is running or has failed. Otherwise it
 * tries a cached media for the position, and only on a cache miss fetches the position config and
 * hands it to MobBannerMediaLoader. Whichever source supplies the IBannerMedia, it is stored as
 * the inner media and its exposure, click, close and event callbacks are routed to the dispatch
 * methods before dispatchSkip reports success.
 */
package com.lantarel.mob.media.type.banner

import android.app.Activity
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.banner.IBannerMedia
import com.lantarel.mob.media.AOneMobMedia
import ybad.MobBannerMediaLoader
import ybad.MobPositionLog
import ybad.PositionConfigFetcher
import ybad.ThreadUtils

/**
 * 聚合横幅广告业务层处理
 * **/
class MobBannerMedia(positionId: String) : MobBannerMediaBase(positionId) {

    //业务日志
    private val classTarget = MobBannerMedia::class.java.simpleName

    /**
     * 加载聚合横幅
     */
    @Keep
    fun loadBannerMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        // Fails at once with code -1 instead of waiting for init to finish.
        if (AOneMobMedia.mobInitialing || AOneMobMedia.mobInitialFailed) {
            dispatchFail(-1, "聚合广告SDK正在初始化或初始化异常")
            return
        }
        // A cache hit has already dispatched success, so the config fetch runs only on a miss.
        if (!checkLocalMobMediaCache()) {
            requestMobMediaPositionConfig(activity, slotRequestParams)
        }
    }

    /**
     * 横幅显示展示监听
     */
    @Keep
    fun insertMediaShowListener(listener: (() -> Unit)?) {
        setExposureCallback(listener)
    }

    /**
     * 横幅显示点击监听
     */
    @Keep
    fun insertMediaClickListener(listener: (() -> Unit)?) {
        setClickCallback(listener)
    }

    /**
     * 横幅关闭监听
     */
    @Keep
    fun insertMediaCloseListener(listener: (() -> Unit)?) {
        setCloseCallback(listener)
    }

    /**
     * 横幅请求成功监听
     */
    @Keep
    fun insertMediaRequestSuccessListener(listener: (() -> Unit)?) {
        // Success is reported through dispatchSkip, so the request-success listener is stored as
        // the skip listener.
        setSkipListener(listener)
    }

    /**
     * 横幅请求失败监听
     */
    @Keep
    fun insertMediaRequestFailedListener(listener: ((Int, String) -> Unit)?) {
        setFailListener(listener)
    }

    /**
     * 移除展示监听
     */
    @Keep
    fun removeMediaShowListener() {
        setExposureCallback(null)
    }

    /**
     * 移除点击监听
     */
    @Keep
    fun removeMediaClickListener() {
        setClickCallback(null)
    }

    /**
     * 移除关闭监听
     */
    @Keep
    fun removeMediaCloseListener() {
        setCloseCallback(null)
    }

    /**
     * 移除请求成功监听
     */
    @Keep
    fun removeMediaRequestSuccessListener() {
        setSkipListener(null)
    }

    /**
     * 移除请求失败监听
     */
    @Keep
    fun removeMediaRequestFailedListener() {
        setFailListener(null)
    }

    /**
     * 获取本地聚合广告缓存对象
     */
    private fun checkLocalMobMediaCache(): Boolean {
        val mobMedia = MobMediaCacheManager.pollCachedMob(getPositionId())
        // A cached object that is not an IBannerMedia counts as a miss and falls through to a
        // fresh request.
        if (mobMedia != null && mobMedia is IBannerMedia) {
            setInnerMedia(mobMedia)
            // Same wiring as in mediaRequestSuccess, so a cached banner reports the same events as
            // a freshly loaded one.
            getInnerMedia()?.setExposureCallback {
                dispatchShow()
            }
            getInnerMedia()?.setClickCallback {
                dispatchClick()
            }
            getInnerMedia()?.setCloseCallback {
                dispatchClose()
            }
            getInnerMedia()?.setEventListener { awardType, completed ->
                dispatchAward(awardType, completed)
            }
            // Success is signalled only after every callback is attached, so a listener reacting
            // to it sees a fully wired media.
            dispatchSkip()
            return true
        }
        return false
    }

    /**
     * 请求聚合广告位配置信息
     */
    private fun requestMobMediaPositionConfig(activity: Activity, params: SlotRequestParams) {
        PositionConfigFetcher.fetch(getPositionId(), { errorMsg: String ->
            MobMediaLogger
                .logError(classTarget, "请求聚合广告位策略配置异常: Message=$errorMsg")
            // The fetch error is posted to the main thread before dispatchFail, so failure
            // listeners run there; the error code is always -1.
            ThreadUtils.runOnMainThread { dispatchFail(-1, errorMsg) }
        }) { positionConfig: MobPositionConfig ->
            //广告位配置存在: 请求聚合广告媒体
            if (positionConfig.mixedMediaType) {
                // A mixed-mode config only logs a warning; the banner request still goes ahead
                // below.
                MobMediaLogger.logWarn(
                    classTarget,
                    "当前广告位策略为混合模式配置，请使用MobMixedMedia请求该广告位。"
                )
            }
            requestBannerMedia(activity, positionConfig, params)
        }
    }

    /**
     * 请求媒体广告
     */
    private fun requestBannerMedia(
        activity: Activity,
        positionConfig: MobPositionConfig,
        params: SlotRequestParams
    ) {
        // Each request gets its own MobPositionLog built from the fetched config, passed to the
        // loader.
        val positionLog = MobPositionLog(positionConfig)
        val loader = MobBannerMediaLoader(
            activity,
            positionConfig,
            positionLog,
            object : IMobMediaCallback<IBannerMedia> {
                override fun mediaRequestSuccess(result: IBannerMedia) {
                    setInnerMedia(result)
                    getInnerMedia()?.setExposureCallback {
                        dispatchShow()
                    }
                    getInnerMedia()?.setClickCallback {
                        dispatchClick()
                    }
                    getInnerMedia()?.setCloseCallback {
                        dispatchClose()
                    }
                    getInnerMedia()?.setEventListener { awardType, completed ->
                        dispatchAward(awardType, completed)
                    }
                    dispatchSkip()
                }

                override fun mediaRequestFailed(errorCode: Int, message: String) {
                    // The loader's error code and message are passed through unchanged, unlike the
                    // config-fetch failure, which always uses -1.
                    dispatchFail(errorCode, message)
                }
            })
        // Nothing is requested until load runs with the caller's slot params.
        loader.load(params)
    }

}

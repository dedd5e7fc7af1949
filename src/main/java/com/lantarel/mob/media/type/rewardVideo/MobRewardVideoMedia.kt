/*
 * Loads a reward video ad for one position id and relays the ad's events to listeners stored on
 * this object. loadRewardVideoMedia first refuses to load while the SDK is initialising or has
 * failed to initialise. It then tries a cached instance for the position id, and only if none is
 * found does it fetch the position config and pass it to a MediaRequestLoader. Both the cache path
 * and the network path make the result the delegate and attach the same five callbacks to it
 * before reporting success. The insert and remove methods only set or clear the base-class
 * listeners that these callbacks notify.
 */
package com.lantarel.mob.media.type.rewardVideo

import android.app.Activity

import androidx.annotation.Keep

import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia
import com.lantarel.mob.media.AOneMobMedia

import ybad.MediaRequestLoader
import ybad.MobPositionLog
import ybad.PositionConfigFetcher
import ybad.ThreadUtils

/**
 * Mob 聚合激励视频广告配置类
 */
internal class MobRewardVideoMedia(positionId: String) : MobRewardVideoMediaBase(positionId) {

    private val tag = MobRewardVideoMedia::class.java.simpleName

    /**
     * On success the loaded ad becomes the delegate, and its exposure, click, close, verify and
     * error events are routed to this object's notify methods. notifyRequestSuccess comes last, so
     * a success listener always finds the delegate already wired. On failure the loader's code and
     * message are passed on unchanged.
     */
    private fun requestRewardVideoMedia(activity: Activity, positionConfig: MobPositionConfig, slotRequestParams: SlotRequestParams) {
        val mediaRequestLoader = MediaRequestLoader(activity,
            positionConfig,
            MobPositionLog(positionConfig),
            object : IMobMediaCallback<IRewardVideoMedia> {
                override fun mediaRequestSuccess(result: IRewardVideoMedia) {
                    delegate = result
                    delegate?.setExposureCallback { notifyShow() }
                    delegate?.setClickCallback { notifyClick() }
                    delegate?.setCloseCallback { notifyClose() }
                    delegate?.setVerifyCallback { notifyRewardVerify(it) }
                    delegate?.setErrorCallback { type, code -> notifyRewardAward(type, code) }
                    notifyRequestSuccess()
                }

                override fun mediaRequestFailed(code: Int, message: String) {
                    notifyLoadFailed(code, message)
                }
            })
        mediaRequestLoader.load(slotRequestParams)
    }

    internal fun requestMobMediaPositionConfig(activity: Activity, slotRequestParams: SlotRequestParams) {
        // If the fetch fails, the message is logged and notifyLoadFailed is posted to the main
        // thread with code -1. If it succeeds, a mixed-type config only produces a warning, and
        // the reward video request still goes ahead.
        PositionConfigFetcher.fetchPositionConfig(positionId, { message ->
            MobMediaLogger
                .logError(tag, "请求聚合广告位策略配置异常: Message=$message")
            ThreadUtils.runOnMainThread {
                notifyLoadFailed(-1, message)
            }
        }, { positionConfig ->
            if (positionConfig.mixedMediaType) {
                MobMediaLogger
                    .logWarn(tag, "当前广告位策略为混合模式配置，请使用MobMixedMedia请求该广告位。")
            }
            requestRewardVideoMedia(activity, positionConfig, slotRequestParams)
        })
    }

    /**
     * 加载请求
     * @param activity Activity
     * @param slotRequestParams SlotRequestParams
     */
    @Keep
    fun loadRewardVideoMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        // Either flag stops the load with code -1, so neither the cache nor the network is
        // touched.
        if (AOneMobMedia.mobInitialing || AOneMobMedia.mobInitialFailed) {
            notifyLoadFailed(-1, "聚合广告SDK正在初始化或初始化异常")
            return
        }
        // 去检查本地有没有默认的缓存广告实例
        if (checkLocalMobMediaCache()) {
            // A cache hit has already reported success through checkLocalMobMediaCache, and
            // returning here keeps a second request from starting.
            return
        }
        // 请求媒体
        requestMobMediaPositionConfig(activity, slotRequestParams)
    }

    /**
     * Returns true only when the cache yields an IRewardVideoMedia for this position id. A null
     * result, or an object of another type, returns false, and the caller then falls back to
     * fetching the config.
     */
    internal fun checkLocalMobMediaCache(): Boolean {
        val cachedMob = MobMediaCacheManager.pollCachedMob(positionId)
        // 返回本地的缓存实例
        if (null != cachedMob && cachedMob is IRewardVideoMedia) {
            // Does the same wiring as the network path, so a cached ad sends events to the same
            // listeners as a freshly loaded one.
            delegate = cachedMob
            delegate?.setExposureCallback { notifyShow() }
            delegate?.setClickCallback { notifyClick() }
            delegate?.setCloseCallback { notifyClose() }
            delegate?.setVerifyCallback { notifyRewardVerify(it) }
            delegate?.setErrorCallback { type, code -> notifyRewardAward(type, code) }
            notifyRequestSuccess()
            return true
        }
        return false
    }

    /**
     * 移除广告媒体对象加载成功监听
     */
    @Keep
    fun removeMediaRequestSuccessListener() {
        // Passing null clears the stored listener; the other remove methods below clear their own
        // listeners in the same way.
        setMediaRequestSuccessCallback(null)
    }

    /**
     * 移除广告媒体对象失败信息回调
     */
    @Keep
    fun removeMediaRequestFailedListener() {
        setLoadFailedCallback(null)
    }

    /**
     * 移除广告媒体对象即将呈现回调
     */
    @Keep
    fun removeMediaShowListener() {
        setExposureCallback(null)
    }

    /**
     * 移除广告媒体对象点击回调
     */
    @Keep
    fun removeMediaClickListener() {
        setClickCallback(null)
    }

    /**
     * 移除广告媒体对象关闭回调
     */
    @Keep
    fun removeMediaCloseListener() {
        setCloseCallback(null)
    }

    /**
     * 移除广告媒体对象视频奖励回调
     */
    @Keep
    fun removeMediaRewardedListener() {
        setVerifyCallback(null)
    }


    /**
     * 插入广告媒体对象加载成功监听
     */
    @Keep
    fun insertMediaRequestSuccessListener(successFun: () -> Unit) {
        setMediaRequestSuccessCallback(successFun)
    }

    /**
     * 插入广告媒体对象加载失败监听
     */
    @Keep
    fun insertMediaRequestFailedListener(failedFun: (Int, String) -> Unit) {
        setLoadFailedCallback(failedFun)
    }

    /**
     * 插入广告媒体对象即将呈现回调
     */
    @Keep
    fun insertMediaShowListener(showFun: () -> Unit) {
        setExposureCallback(showFun)
    }

    /**
     * 插入广告媒体对象点击回调
     */
    @Keep
    fun insertMediaClickListener(clickFun: () -> Unit) {
        setClickCallback(clickFun)
    }

    /**
     * 插入广告媒体对象关闭回调
     */
    @Keep
    fun insertMediaCloseListener(closeFun: () -> Unit) {
        setCloseCallback(closeFun)
    }

    /**
     * 插入广告媒体对象视频奖励回调
     */
    @Keep
    fun insertMediaRewardedListener(rewardedFun: (Boolean) -> Unit) {
        setVerifyCallback(rewardedFun)
    }

}

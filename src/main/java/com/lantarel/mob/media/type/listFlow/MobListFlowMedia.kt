/*
 * Loads a list-flow ad for one position id and forwards its events to listeners the host
 * registers. A load is rejected with code -1 while the aggregation SDK is initializing or has
 * failed to initialize. Otherwise it first tries a preloaded media from MobMediaCacheManager, and
 * only on a miss fetches the position config and runs ListFlowMediaLoader. Both paths attach the
 * same forwarding callbacks to the media before calling dispatchComplete. On a cache hit,
 * completion is dispatched before loadListFlowMedia returns.
 */
package com.lantarel.mob.media.type.listFlow

import android.app.Activity
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia
import com.lantarel.mob.media.AOneMobMedia
import ybad.BiCallback
import ybad.ListFlowMediaLoader
import ybad.MobPositionLog
import ybad.NoArgAction
import ybad.PositionConfigFetcher
import ybad.ThreadUtils

class MobListFlowMedia(positionId: String) : MobListFlowMediaBase(positionId) {
    private val classTarget = "MobListFlowMedia"

    @Keep
    fun insertMediaClickListener(mNoArgAction: NoArgAction<Unit>?) {
        setClickCallback(mNoArgAction)
    }

    @Keep
    fun insertMediaCloseListener(mNoArgAction: NoArgAction<Unit>?) {
        setCloseCallback(mNoArgAction)
    }

    @Keep
    fun insertMediaShowListener(mNoArgAction: NoArgAction<Unit>?) {
        setExposureCallback(mNoArgAction)
    }

    @Keep
    fun insertMediaRequestSuccessListener(completeResult: NoArgAction<Unit>?) {
        setCompleteListener(completeResult)
    }

    @Keep
    fun insertMediaRequestFailedListener(mediaRequestFailed: BiCallback<in Int, in String, Unit>?) {
        setErrorListener(mediaRequestFailed)
    }

    /**
     * Each remove method passes null to the same setter its insert counterpart uses, which clears
     * that listener.
     */
    @Keep
    fun removeMediaClickListener() {
        setClickCallback(null)
    }

    @Keep
    fun removeMediaCloseListener() {
        setCloseCallback(null)
    }

    @Keep
    fun removeMediaShowListener() {
        setExposureCallback(null)
    }

    @Keep
    fun removeMediaRequestSuccessListener() {
        setCompleteListener(null)
    }

    @Keep
    fun removeMediaRequestFailedListener() {
        setErrorListener(null)
    }

    @Keep
    fun loadListFlowMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        // The SDK state is checked before the cache, so a cached media is not handed out while the
        // SDK is not ready.
        if (AOneMobMedia.mobInitialing || AOneMobMedia.mobInitialFailed)
            dispatchError(-1, "聚合广告SDK正在初始化或初始化异常")
        else {
            // A cache hit returns true only after completion is dispatched, so no config request
            // is made; false falls through to the network path.
            if (!checkLocalMobMediaCache())
                requestMobMediaPositionConfig(activity, slotRequestParams)
        }
    }

    private fun checkLocalMobMediaCache(): Boolean {
        // 先检查是否有本地保存的广告预加载缓存
        val mixedMedia = MobMediaCacheManager.pollCachedMob(getPositionId())
        // The cache can hold media of other ad types, so only an IListFlowMedia is accepted here;
        // anything else makes the method return false.
        if (mixedMedia != null && mixedMedia is IListFlowMedia) {
            setMedia(mixedMedia)
            getMedia()?.setExposureCallback { dispatchShow() }
            getMedia()?.setClickCallback { dispatchClick() }
            getMedia()?.setCloseCallback { dispatchClose() }
            getMedia()?.setErrorCallback { awardType: String, amount: Int ->
                dispatchAward(awardType, amount)
            }
            // Completion is reported only after the forwarding callbacks are attached to the media.
            dispatchComplete()
            return true
        }
        return false
    }

    private fun requestMobMediaPositionConfig(activity: Activity, slotRequestParams: SlotRequestParams) {
        PositionConfigFetcher.fetchPositionConfig(getPositionId(),
            fun(message: String) {
                MobMediaLogger.logError(classTarget, "请求聚合广告位策略配置异常: Message=$message")
                // The config failure goes through ThreadUtils.post rather than being dispatched
                // directly inside the fetcher callback, and it carries the fixed code -1.
                ThreadUtils.post { dispatchError(-1, message) }
            },
            fun(mobMediaStrategy: MobPositionConfig) {
                // A mixed-mode config only logs a warning, and loading continues with the same
                // config.
                if (mobMediaStrategy.mixedMediaType) {
                    MobMediaLogger.logWarn(classTarget, "当前广告位策略为混合模式配置，请使用MobMixedMedia请求该广告位。")
                }
                requestListFlowMedia(activity, mobMediaStrategy, slotRequestParams)
            })
    }

    private fun requestListFlowMedia(
        activity: Activity,
        mobPositionConfig: MobPositionConfig,
        slotRequestParams: SlotRequestParams
    ) {
        ListFlowMediaLoader(
            activity, mobPositionConfig,
            MobPositionLog(mobPositionConfig),
            object : IMobMediaCallback<IListFlowMedia> {
                override fun mediaRequestSuccess(result: IListFlowMedia) {
                    // The callback wiring matches the cache path, so listeners see the same events
                    // whichever source supplied the media.
                    setMedia(result)
                    getMedia()?.setExposureCallback { dispatchShow() }
                    getMedia()?.setClickCallback { dispatchClick() }
                    getMedia()?.setCloseCallback { dispatchClose() }
                    getMedia()?.setErrorCallback { awardType: String, amount: Int ->
                        dispatchAward(awardType, amount)
                    }
                    dispatchComplete()
                }

                override fun mediaRequestFailed(code: Int, message: String) {
                    // The loader's own code and message are passed through unchanged.
                    dispatchError(code, message)
                }
            }).load(slotRequestParams)
    }
}

/*
 * Loads one Draw feed ad for a position ID and relays its events to the listeners callers
 * register. A load first checks the shared cache and uses a cached entry if it is an
 * IDrawFeedMedia. Otherwise it fetches the position's config and then runs DrawFeedMediaLoader
 * with it. Either way, the media's exposure, click and close callbacks are forwarded to the base
 * class, and notifyDismiss marks a successful load. The public insert/remove methods map onto
 * base-class setters, so the request-success listener is stored as the dismiss listener.
 */
package com.lantarel.mob.media.type.drawFeed

import android.app.Activity

import androidx.annotation.Keep

import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia
import com.lantarel.mob.media.AOneMobMedia

import ybad.DrawFeedMediaLoader
import ybad.MobPositionLog
import ybad.PositionConfigFetcher
import ybad.ThreadUtils

class MobDrawFeedMedia(positionId: String): MobDrawFeedMediaBase(positionId) {
    private val logTag = MobDrawFeedMedia::class.java.simpleName

    /**加载Draw信息流广告，优先使用本地缓存**/
    @Keep
    fun loadDrawFeed(activity: Activity, slotRequestParams: SlotRequestParams) {
        // While the SDK is still initializing or failed to initialize, report code -1 and stop,
        // without checking the cache or the network.
        if (AOneMobMedia.mobInitialing || AOneMobMedia.mobInitialFailed) {
            notifyError(-1, "聚合广告SDK正在初始化或初始化异常")
            return
        }
        // A cache hit skips the config request and the network load entirely.
        if (!checkLocalMobMediaCache()) {
            requestMobMediaPositionConfig(activity, slotRequestParams)
        }
    }

    /**本地不存在相对应的广告缓存时才会请求获取广告位策略**/
    private fun requestMobMediaPositionConfig(activity: Activity, params: SlotRequestParams) {
        PositionConfigFetcher.requestPositionConfig(getPositionId(), {
            MobMediaLogger.instance.logError(logTag, "请求聚合广告位策略配置异常: Message=$it")
            // Only the error path is posted to the main thread; the success callback calls
            // requestDrawFeed on whatever thread the fetcher uses.
            ThreadUtils.runOnMainThread { notifyError(-1, it) }
        }, {positionConfig ->
            if (positionConfig.mixedMediaType) {
                // Mixed-mode configs only trigger a warning, and the Draw feed request still goes
                // ahead.
                MobMediaLogger.instance.logWarn(logTag, "当前广告位策略为混合模式配置，请使用MobMixedMedia请求该广告位。")
            }
            requestDrawFeed(activity, positionConfig, params)
        })
    }

    private fun checkLocalMobMediaCache(): Boolean {
        MobMediaCacheManager.instance.pollCachedMob(getPositionId())?.let {
            // A cached entry of another media type returns false, so the caller falls back to a
            // network request.
            if (it is IDrawFeedMedia) {
                setDrawMedia(it)
                getDrawMedia()?.setExposureCallback {
                    notifyShow()
                }
                getDrawMedia()?.setClickCallback {
                    notifyClick()
                }
                getDrawMedia()?.setCloseCallback {
                    notifyClose()
                }
                // notifyDismiss stands for "media ready" here, since
                // insertMediaRequestSuccessListener registers through setDismissListener.
                notifyDismiss()
                return true
            }
        }
        return false
    }

    /**请求媒体**/
    private fun requestDrawFeed(activity: Activity, config: MobPositionConfig, params: SlotRequestParams) {
        DrawFeedMediaLoader(activity, config, MobPositionLog(config), object : IMobMediaCallback<IDrawFeedMedia> {
            override fun mediaRequestSuccess(result: IDrawFeedMedia) {
                // This wiring repeats the cache path, so a change to one should be made to both.
                setDrawMedia(result)
                getDrawMedia()?.setExposureCallback {
                    notifyShow()
                }
                getDrawMedia()?.setClickCallback {
                    notifyClick()
                }
                getDrawMedia()?.setCloseCallback {
                    notifyClose()
                }
                notifyDismiss()
            }

            override fun mediaRequestFailed(code: Int, message: String) {
                notifyError(code, message)
            }
        }).load(params)
    }

    @Keep
    fun insertMediaRequestSuccessListener(listener: (() -> Unit)?) {
        // The success listener is kept in the dismiss slot and is fired by notifyDismiss after a
        // load from the cache or the network.
        setDismissListener(listener)
    }

    @Keep
    fun removeMediaRequestSuccessListener() {
        setDismissListener(null)
    }

    @Keep
    fun insertMediaRequestFailedListener(listener: ((Int, String) -> Unit)?) {
        setErrorListener(listener)
    }

    @Keep
    fun removeMediaRequestFailedListener() {
        setErrorListener(null)
    }

    @Keep
    fun insertMediaShowListener(listener: (() -> Unit)?) {
        setExposureCallback(listener)
    }

    @Keep
    fun removeMediaShowListener() {
        setExposureCallback(null)
    }

    @Keep
    fun insertMediaClickListener(listener: (() -> Unit)?) {
        setClickCallback(listener)
    }

    @Keep
    fun removeMediaClickListener() {
        setClickCallback(null)
    }

    @Keep
    fun insertMediaCloseListener(listener: (() -> Unit)?) {
        setCloseCallback(listener)
    }
    @Keep
    fun removeMediaCloseListener() {
        setCloseCallback(null)
    }
}

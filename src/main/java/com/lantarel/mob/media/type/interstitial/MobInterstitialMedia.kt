/*
 * Loads an interstitial ad for one position and turns the resulting media's events into the
 * listener calls a caller has registered. loadInterstitialMedia first checks whether SDK
 * initialisation is still running or has failed. If not, it tries a cached IInterstitialMedia for
 * the position; if there is none, it fetches the position config and passes it to a loader.
 * Whichever media arrives becomes the delegate, and its show, click, close and award events are
 * routed to the base class's notify methods. Listeners should be inserted before loading, because
 * the initialisation failure and a cache hit both notify synchronously inside the load call.
 */
package com.lantarel.mob.media.type.interstitial

import android.app.Activity
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia
import com.lantarel.mob.media.AOneMobMedia
import ybad.MobInterstitialLoader
import ybad.MobPositionLog
import ybad.PositionConfigFetcher
import ybad.ThreadUtils

class MobInterstitialMedia(positionId: String) :MobInterstitialMediaBase(positionId) {

    private val tag2 = MobInterstitialMedia::class.java.simpleName

    private fun requestInterstitialMedia(
        activity: Activity,
        mobPositionConfig: MobPositionConfig,
        slotRequestParams: SlotRequestParams
    ) {
        // The loader gets a MobPositionLog built from the same config, and load starts the
        // request; results come back only through this IMobMediaCallback.
        MobInterstitialLoader(activity, mobPositionConfig, MobPositionLog(mobPositionConfig), object : IMobMediaCallback<IInterstitialMedia> {
            override fun mediaRequestSuccess(media: IInterstitialMedia) {
                // All four routes are installed before notifyRequestSuccess, so a success listener
                // that shows the ad straight away already has its events forwarded.
                delegate = media
                // Each delegate slot fires the listener of the same meaning; error carries an award
                // name and amount.
                delegate?.setExposureCallback {
                    notifyShow()
                }
                delegate?.setClickCallback {
                    notifyClick()
                }
                delegate?.setCloseCallback {
                    notifyClose()
                }
                delegate?.setErrorCallback { fieldName, fieldValue ->
                    notifyAward(fieldName, fieldValue)
                }
                notifyRequestSuccess()
            }

            // The failure passes its code and message through unchanged and leaves any existing
            // delegate in place.
            override fun mediaRequestFailed(globalCode: Int, errorMessage: String) {
                notifyRequestFailed(globalCode, errorMessage)
            }
        }).load(slotRequestParams)
    }

    fun requestMobMediaPositionConfig(
        activity: Activity,
        slotRequestParams: SlotRequestParams
    ) {
        // The first lambda handles a fetch error with its message, and the second receives the
        // fetched config.
        PositionConfigFetcher.fetch(getPositionId(), {
            MobMediaLogger.logError(tag2, "请求聚合广告位策略配置异常: Message=$it")
            // Only the error path goes through ThreadUtils.runOnMainThread; the success path calls
            // requestInterstitialMedia directly.
            ThreadUtils.runOnMainThread {
                notifyRequestFailed(-1, it)
            }
        }, {
            // A mixed-mode config only logs a warning; the interstitial request still goes ahead
            // with it.
            if (it.mixedMediaType) {
                MobMediaLogger.logWarn(tag2, "当前广告位策略为混合模式配置，请使用MobMixedMedia请求该广告位。")
            }
            requestInterstitialMedia(activity, it, slotRequestParams)
        },)
    }

    fun checkLocalMobMediaCache():Boolean {
        // Returns true only when the polled object is an IInterstitialMedia; anything else, or
        // nothing, leads the caller to fetch the config instead.
        MobMediaCacheManager.pollCachedMob(getPositionId())?.let { obj ->
            if (obj is IInterstitialMedia) {
                delegate = obj
                delegate?.setExposureCallback {
                    notifyShow()
                }
                delegate?.setClickCallback {
                    notifyClick()
                }
                delegate?.setCloseCallback {
                    notifyClose()
                }
                delegate?.setErrorCallback { fieldName, fieldValue ->
                    notifyAward(fieldName, fieldValue)
                }
                notifyRequestSuccess()
                return true
            }
        }
        return false
    }

    @Keep
    fun loadInterstitialMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        // The request fails with code -1 before any cache lookup or fetch, so the failure listener
        // fires within this call.
        if (AOneMobMedia.mobInitialing || AOneMobMedia.mobInitialFailed) {
            notifyRequestFailed(-1, "聚合广告SDK正在初始化或初始化异常")
            return
        }
        if (!checkLocalMobMediaCache()) {
            requestMobMediaPositionConfig(activity, slotRequestParams)
        }
    }

    /**
     * Each public insert/remove pair goes through the base setter of the same event, for example a
     * click listener through setClickCallback.
     */
    @Keep
    fun insertMediaClickListener(noArgAction: (() -> Unit)?) {
        setClickCallback(noArgAction)
    }

    @Keep
    fun insertMediaCloseListener(noArgAction: (() -> Unit)?) {
        setCloseCallback(noArgAction)
    }

    @Keep
    fun insertMediaRequestFailedListener(biCallback: ((Int, String) -> Unit)?) {
        setRequestFailedListener(biCallback)
    }

    @Keep
    fun insertMediaRequestSuccessListener(noArgAction: (() -> Unit)?) {
        setRequestSuccessListener(noArgAction)
    }

    @Keep
    fun insertMediaShowListener(noArgAction: (() -> Unit)?) {
        setExposureCallback(noArgAction)
    }

    @Keep
    fun removeMediaClickListener() {
        setClickCallback(null)
    }

    @Keep
    fun removeMediaCloseListener() {
        setCloseCallback(null)
    }

    @Keep
    fun removeMediaRequestFailedListener() {
        setRequestFailedListener(null)
    }

    @Keep
    fun removeMediaRequestSuccessListener() {
        setRequestSuccessListener(null)
    }

    @Keep
    fun removeMediaShowListener() {
        setExposureCallback(null)
    }

}

/*
 * Wraps one ad position so a caller can register or remove listeners for click, close, failure,
 * success, reward and show, then load a media object for that position. loadMixedMedia stops early
 * while AOneMobMedia is initialising or has failed, then tries a cached media and only on a miss
 * fetches the position's config and runs MobMultiTacticsLoader. Both the cache and the loader path
 * store the obtained media with setMedia, wire its events to the base class's notify methods and
 * then call notifyComplete. A cache hit reaches notifyComplete before loadMixedMedia returns, so
 * listeners should be inserted before loading.
 */
package com.lantarel.mob.media.type.mixed

import android.app.Activity
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.IMob
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia
import com.lantarel.mob.media.AOneMobMedia
import ybad.MobMultiTacticsLoader
import ybad.MobPositionLog
import ybad.PositionConfigFetcher
import ybad.ThreadUtils

/**
 * The positionId handed to the base class is what getPositionId returns, the key for both the
 * cache lookup and the config fetch.
 */
class MobMixedMedia(positionId: String): MobMixedMediaBase(positionId) {

    private val tag: String = "MobMixedMedia"

    /**
     * Each insert method maps to one base setter: request-failed to setErrorCallback2, success to
     * setCompleteCallback, rewarded to setVerifyCallback and show to setExposureCallback; passing
     * null has the same effect as the matching remove method.
     */
    @Keep
    fun insertMediaClickListener(listener: (() -> Unit)?) {
        setClickCallback(listener)
    }

    @Keep
    fun insertMediaCloseListener(listener: (() -> Unit)?) {
        setCloseCallback(listener)
    }

    @Keep
    fun insertMediaRequestFailedListener(
        listener: ((Int, String) -> Unit)?) {
        setErrorCallback2(listener)
    }

    @Keep
    fun insertMediaRequestSuccessListener(listener: (() -> Unit)?) {
        setCompleteCallback(listener)
    }

    @Keep
    fun insertMediaRewardedListener(listener: ((Boolean) -> Unit)?) {
        setVerifyCallback(listener)
    }

    @Keep
    fun insertMediaShowListener(listener: (() -> Unit)?) {
        setExposureCallback(listener)
    }

    @Keep
    fun loadMixedMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        // Both init flags are checked before any cache or network work, and the failure goes out
        // as error code -1 through the same listener as load failures.
        if (AOneMobMedia.mobInitialing || AOneMobMedia.mobInitialFailed) {
            notifyError(-1, "聚合广告SDK正在初始化或初始化异常")
            return
        }
        // The config is fetched only when no cached media was taken.
        if (!checkLocalMobMediaCache()) {
            requestMobMediaPositionConfig(activity, slotRequestParams)
        }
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
        setErrorCallback2(null)
    }

    @Keep
    fun removeMediaRequestSuccessListener() {
        setCompleteCallback(null)
    }

    @Keep
    fun removeMediaRewardedListener() {
        setVerifyCallback(null)
    }

    @Keep
    fun removeMediaShowListener() {
        setExposureCallback(null)
    }

    // Uses a cached media for this position if there is one; returns true when it was used.
    private fun checkLocalMobMediaCache():Boolean {
        val cachedMob = MobMediaCacheManager.instance.pollCachedMob(getPositionId())
        if (cachedMob != null) {
            // getMedia reads back what setMedia stored, so the media must be set before the
            // following callback wiring.
            setMedia(cachedMob)
            getMedia()?.setCloseCallback {
                notifyClose()
            }
            getMedia()?.setExposureCallback {
                notifyShow()
            }
            getMedia()?.setClickCallback {
                notifyClick()
            }
            val mob = getMedia()
            // Reward-video media get a verify callback plus a two-argument callback forwarded to
            // dispatchAward; interstitial media get only the latter; any other type keeps just the
            // close, show and click wiring.
            if (mob is IRewardVideoMedia) {
                (getMedia() as IRewardVideoMedia?)?.setVerifyCallback {
                    notifyAwardVerify(it)
                }
                (getMedia() as IRewardVideoMedia?)?.setErrorCallback { awardType, awardAmount ->
                    dispatchAward(awardType, awardAmount)
                }
            } else if (mob is IInterstitialMedia) {
                (getMedia() as IInterstitialMedia?)?.setErrorCallback { awardType, awardAmount ->
                    dispatchAward(awardType, awardAmount)
                }
            }
            // Completion is signalled only after all wiring, so events from the media already
            // reach this object's listeners.
            notifyComplete()
            return true
        }
        return false
    }

    private fun requestMobMediaPositionConfig(activity: Activity, requestParams: SlotRequestParams) {
        // The first lambda handles a failed fetch with its message, the second receives the
        // MobPositionConfig.
        PositionConfigFetcher.instance.fetchPositionConfig(getPositionId(), {
            MobMediaLogger.instance.logError(tag,
                "请求聚合广告位策略配置异常: Message=$it")
            // The failure is posted through ThreadUtils.post rather than raised inside the lambda,
            // while the success lambda calls requestMixedMedia directly.
            ThreadUtils.post {
                notifyError(-1, it)
            }
        }, {
            // A config not marked as mixed only logs a warning; loading still goes ahead with it.
            if (!it.mixedMediaType) {
                MobMediaLogger.instance.logWarn(tag,
                    "当前广告位策略为非混合模式配置，请使用配置的广告类型对象请求该广告位。")
            }
            requestMixedMedia(activity, it, requestParams)
        })
    }

    private fun requestMixedMedia(
        activity: Activity,
        positionConfig: MobPositionConfig,
        requestParams: SlotRequestParams) {
        // A fresh MobPositionLog is built from the config on every request and handed to the
        // loader.
        val mobPositionLog = MobPositionLog(positionConfig)
        val mobMixedMediaLoader =
            MobMultiTacticsLoader(activity, positionConfig, mobPositionLog,
                object : IMobMediaCallback<IMob> {
                    // This wiring repeats the cache path step for step; a change to one should be
                    // made to the other too.
                    override fun mediaRequestSuccess(result: IMob) {
                        setMedia(result)
                        getMedia()?.setCloseCallback {
                            notifyClose()
                        }
                        getMedia()?.setExposureCallback {
                            notifyShow()
                        }
                        getMedia()?.setClickCallback {
                            notifyClick()
                        }
                        val mob = getMedia()
                        if (mob is IRewardVideoMedia) {
                            (getMedia() as IRewardVideoMedia?)?.setVerifyCallback {
                                notifyAwardVerify(it)
                            }
                            (getMedia() as IRewardVideoMedia?)?.setErrorCallback { awardType, awardAmount ->
                                dispatchAward(awardType, awardAmount)
                            }
                        } else if (mob is IInterstitialMedia) {
                            (getMedia() as IInterstitialMedia?)?.setErrorCallback { awardType, awardAmount ->
                                dispatchAward(awardType, awardAmount)
                            }
                        }
                        notifyComplete()
                    }

                    override fun mediaRequestFailed(errorCode: Int, message: String) {
                        // The loader's own error code is forwarded unchanged, unlike the fixed -1
                        // used by the init and config-fetch failures.
                        notifyError(errorCode, message)
                    }
                })
        mobMixedMediaLoader.load(requestParams)
    }
}

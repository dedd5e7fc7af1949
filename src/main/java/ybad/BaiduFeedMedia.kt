/*
 * Connects the Baidu native ad SDK to the host's list-feed media interface in two render modes,
 * picked by slotConfig.slotShowType: "Material" keeps a self-rendered NativeResponse and
 * "Template" keeps an SDK-rendered ExpressResponse. Loading starts at loadByShowType, which stores
 * the request params and then takes an ad from the per-slot queues in BaiduFeedCache or requests a
 * batch from BaiduNativeManager, keeping the first ad and queueing the rest for later loads of the
 * same slot id. Results go back through requestContext.requestResultWrapper, and the failure paths
 * also report a slot exception and call destroy. After loading, the getters read nativeAd,
 * renderMedia copies them into analysisParams, the register methods attach views and exposure or
 * click callbacks, and the bidding methods send win or loss data through the same ad object.
 */
package ybad

import android.os.Build
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lantarel.mob.baiQingTeng.view.BQTVideoPlayView
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia
import com.lantarel.mob.basic.media.listFlow.ListFlowMediaWrapper
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 百青藤信息流广告
 */
class BaiduFeedMedia : ListFlowMediaWrapper {

    /**
     * 广告位配置信息
     */
    private val slotConfig: MobSlotConfig

    /**
     * Returns the config given to the constructor; in bidding mode its slotPrice is overwritten by
     * checkNativeBidding or checkExpressBidding, so the shared config carries the price of the
     * last ad checked.
     */
    override fun getSlotConfig() = slotConfig

    /**
     * 百青藤的原生聚合广告对象
     */
    private var nativeAd: NativeResponse? = null

    /**
     * 百青藤的视频播放视图
     */
    private var videoPlayView: BQTVideoPlayView? = null

    /**
     * 百青藤的模板渲染聚合广告对象
     */
    private var expressAd: ExpressResponse? = null

    /**
     * 广告请求信息
     */
    private var requestInfo: MediaRequestInfo?

    override fun getRequestInfo() = requestInfo

    /**
     * Replaces the request info read by every later floor, timeout, bidding and report step; with
     * null those steps use their defaults (3000 ms timeout, floor 1) and skip the branches that
     * need tacticsType "Bidding".
     */
    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        requestInfo = mediaRequestInfo
    }

    /**
     * 标识广告是否曝光失败
     */
    private var exposureFailed = false
    private val tag = BaiduFeedMedia::class.java.simpleName

    /**
     * 广告请求参数
     */
    private var requestParams: SlotRequestParams? = null

    /**
     * 广告下载事件监听器
     */
    private var downloadListener: MobMediaDownloadListener? = null

    /**
     * 广告视频事件监听器
     */
    private var videoPlayListener: MobMediaVideoPlayListener? = null

    override fun requestMediaExtraInfo() = null

    /**
     * 加载状态标识
     */
    private var loaded = false

    /**
     * 渠道号
     */
    private val platformCode = "BQT"
    /**
     * Returns the fixed code "BQT" whatever the show type or load state.
     */
    override fun getSourceName(): String = platformCode
    /**
     * These app-metadata getters read only nativeAd, so in "Template" mode, where only expressAd
     * is set, each of them returns null.
     */
    override fun getPackageName(): String? = nativeAd?.appPackage
    override fun getPermissionLink(): String? = nativeAd?.appPermissionLink
    override fun getPrivacyLink(): String? = nativeAd?.appPrivacyLink
    override fun getVersionName(): String? = nativeAd?.appVersion
    /**
     * Examples: empty multiPicUrls and imageUrl "a" give ["a"]; empty multiPicUrls with a null
     * imageUrl give [""]; a null nativeAd or null multiPicUrls skip the first branch and give an
     * empty list; otherwise a copy of multiPicUrls is returned.
     */
    override fun getImages(): ArrayList<String> = if (nativeAd?.multiPicUrls?.isEmpty() == true) {
            arrayListOf(nativeAd?.imageUrl ?: "")
        } else {
            ArrayList(nativeAd?.multiPicUrls.orEmpty())
        }
    override fun getPublisher(): String? = nativeAd?.publisher
    override fun getTitle(): String? = nativeAd?.title
    override fun getIcon(): String? = nativeAd?.iconUrl
    override fun getDescription(): String? = nativeAd?.desc
    override fun getAppName(): String? = nativeAd?.brandName
    /**
     * Prefers a non-empty imageUrl, then the icon when the picture list is empty, else the first
     * picture; when multiPicUrls is null the else branch is taken and the result is null rather
     * than the icon.
     */
    override fun getImage(): String? = when {
            nativeAd?.imageUrl?.isNotEmpty() == true -> {
                nativeAd?.imageUrl
            }
            (nativeAd?.multiPicUrls?.isEmpty() == true) -> {
                nativeAd?.iconUrl
            }
            else -> {
                nativeAd?.multiPicUrls?.first()
            }
        }
    /**
     * Uses the same adActionType value 2 that getMaterialActionType maps to ACTION_DOWNLOAD; every
     * other value, a null ad included, gets the view-details label.
     */
    override fun getRecommendActionText(): String = if (nativeAd?.adActionType == 2) "立即下载" else "查看详情"
    /**
     * Null or unlisted adActionType values map to ACTION_UNKNOWN.
     */
    override fun getMaterialActionType(): MobMaterialActionType = when (nativeAd?.adActionType) {
            2 -> MobMaterialActionType.ACTION_DOWNLOAD
            3 -> MobMaterialActionType.ACTION_DEEP_LINK
            1 -> MobMaterialActionType.ACTION_INFO
            else -> MobMaterialActionType.ACTION_UNKNOWN
        }
    /**
     * Checks run top to bottom and the first match wins: a VIDEO ad with pictures is still
     * TYPE_VIDEO, and three or more multiPicUrls outrank a non-empty imageUrl. Two pictures fall
     * through to the imageUrl and iconUrl checks.
     */
    override fun getMaterialShowType(): MobMaterialShowType = when {
            nativeAd?.materialType == NativeResponse.MaterialType.VIDEO -> MobMaterialShowType.TYPE_VIDEO
            nativeAd?.materialType == NativeResponse.MaterialType.HTML -> MobMaterialShowType.TYPE_HTML
            (nativeAd?.multiPicUrls?.size ?: 0) >= 3 -> MobMaterialShowType.TYPE_GROUP_PICTURES
            nativeAd?.imageUrl?.isNotEmpty() == true -> MobMaterialShowType.TYPE_LARGE_PICTURE
            nativeAd?.iconUrl?.isNotEmpty() == true -> MobMaterialShowType.TYPE_SMALL_PICTURE
            else -> MobMaterialShowType.TYPE_NORMAL
        }
    /**
     * Only the exact strings "Material" and "Template" are recognised here and in each show-type
     * switch of this class; any other value is unknown here and is rejected with code 10008 at
     * load time.
     */
    override fun getMediaReadType(): MobMediaReadType = when (slotConfig.slotShowType) {
            "Material" -> MobMediaReadType.TYPE_MATERIAL
            "Template" -> MobMediaReadType.TYPE_TEMPLATE
            else -> MobMediaReadType.TYPE_UNKNOWN
        }
    /**
     * Hands out the SDK object that matches the show type, or null for an unknown type, before
     * loading, or after destroy.
     */
    override fun getOriginalObject(): Any? = when (slotConfig.slotShowType) {
            "Material" -> nativeAd
            "Template" -> expressAd
            else -> null
        }
    override fun getFunctionDescLink(): String? = nativeAd?.appFunctionLink

    /**
     * 加载时间
     */
    private var loadTime2: Long = -1

    /**
     * Holds -1 until a load succeeds; afterwards it holds SystemClock.elapsedRealtime()
     * milliseconds, which can only be compared with the same clock, not with wall time.
     */
    override fun getCacheTime(): Long {
        return loadTime2
    }

    /**
     * In bidding mode this is the ecpm parsed from the ad during the bidding check; otherwise the
     * price the slot config already held.
     */
    override fun getPrice(): Int {
        return slotConfig.slotPrice
    }

    /**
     * Returns the flag stored by setLoaded; no other method here changes it.
     */
    override fun isBidding(): Boolean {
        return loaded
    }

    /**
     * 填充数据分析参数
     */
    override fun renderMedia() {
        // Creates the params object only when missing, so repeated calls overwrite fields on the
        // same instance.
        if (analysisParams == null) {
            analysisParams = MobAnalysisParams()
        }
        // title, description and the other values are the getters above, so a template-mode ad
        // fills these with empty strings and nulls.
        analysisParams?.title = title ?: ""
        analysisParams?.description = description ?: ""
        analysisParams?.appName = appName
        analysisParams?.appIcon = icon
        analysisParams?.appPackageName = packageName
        analysisParams?.appVersionName = versionName
        analysisParams?.appDeveloperName = publisher
        analysisParams?.appPrivacyLink = privacyLink
        analysisParams?.appPermissionLink = permissionLink
        analysisParams?.mediaSourceName = nativeAd?.brandName
        // Action types 3 and 1 both count as browsing for analysis, while getMaterialActionType
        // keeps them apart as deep link and info.
        when (nativeAd?.adActionType) {
            2 -> analysisParams?.interactionType = MobAnalysisInteraction.ACTION_DOWNLOAD
            3, 1 -> analysisParams?.interactionType = MobAnalysisInteraction.ACTION_BROWSE
            else -> analysisParams?.interactionType = MobAnalysisInteraction.ACTION_UNKNOWN
        }
        // The install check runs only with a package name; otherwise appInstalled keeps its
        // earlier value.
        if (!packageName.isNullOrEmpty()) {
            analysisParams?.appInstalled = MobMediaCommonHelper.isPackageInstalled(packageName)
        }
        // Appends to whatever collection analysisParams already holds without clearing it first;
        // if that collection is null, nothing is added.
        val promotionIgnoreSource = requestInfo?.promotionCvrConfig?.promotionIgnoreSource
        if (!promotionIgnoreSource.isNullOrEmpty()) {
            analysisParams?.ignoreSourceNames?.addAll(promotionIgnoreSource)
        }
    }

    override fun insertMediaDownloadListener(mobMediaDownloadListener: MobMediaDownloadListener) {
        this.downloadListener = mobMediaDownloadListener
    }

    /**
     * Read only by bindVideoView, which passes it to the video view on each call, so a listener
     * set after the view exists takes effect on the next bind.
     */
    override fun insertMediaVideoPlayListener(mobMediaVideoPlayListener: MobMediaVideoPlayListener) {
        this.videoPlayListener = mobMediaVideoPlayListener
    }

    /**
     * 创建并绑定视频播放布局
     */
    fun bindVideoView(parentGroup: ViewGroup, videoContainer: FrameLayout) {
        // Returns early when there is no video URL or the device is below Android 8.0 (API 26); in
        // both cases the container is left as it was and no view is made.
        val videoUrl = nativeAd?.videoUrl
        if (videoUrl.isNullOrEmpty()) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // The player view is made and bound to play info once per ad; later calls reuse it, also
        // after release, which only detaches it.
        if (videoPlayView == null) {
            val bqtVideoPlayView = BQTVideoPlayView(parentGroup.context)
            videoPlayView = bqtVideoPlayView
            val playInfo = VideoPlayInfo().apply {
                iconUrl = nativeAd?.iconUrl
                imageUrl = nativeAd?.imageUrl
                this.videoUrl = nativeAd?.videoUrl
                // Without request params the video plays muted, and autoplay is on only when
                // videoAutoPlay is exactly "ALWAYS".
                mutePlay = requestParams?.videoMutePlay ?: true
                autoPlay = requestParams?.videoAutoPlay == "ALWAYS"
                brandName = nativeAd?.brandName
                actionText = recommendActionText
            }
            bqtVideoPlayView.bindPlayInfo(playInfo)
        }
        // Clears the container, then detaches the view from any earlier parent, because Android
        // throws when adding a view that still has a parent.
        videoContainer.removeAllViews()
        // Set on every bind, not only at creation, so the current listener replaces any earlier
        // one.
        videoPlayView?.setMobMediaVideoPlayListener(videoPlayListener)
        videoPlayView?.let {
            if (it.parent != null && it.parent is ViewGroup) {
                val vG = it.parent as ViewGroup
                vG.removeView(it)
            }
            videoContainer.addView(it)
        }
    }

    /**
     * 注册唤起组件
     */
    override fun registerMaterialInteraction(
        viewContainer: ViewGroup,
        videoContainer: FrameLayout?,
        clickViews: ArrayList<View>,
        creativeViews: ArrayList<View>,
        closeView: View?
    ) {
        InteractionHelper.dealWithViewLayer(viewContainer)
        // The close view is appended to the caller's own creativeViews list, so that list is
        // changed, and a list reused across calls gains the close view again each time.
        closeView?.let {
            creativeViews.add(it)
        }
        // Does nothing when nativeAd is null, as after destroy; the video step below then also
        // skips because the materialType check fails on a null ad.
        nativeAd?.registerViewForInteraction(
            viewContainer,
            clickViews,
            creativeViews,
            object : NativeResponse.AdInteractionListener {
                override fun onADExposed() {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告展示事件: HashCode=${nativeAd?.hashCode() ?: 0}"
                    )
                    this@BaiduFeedMedia.runShowCallback()
                    // Only the show report depends on tryReport. runShowCallback and
                    // logAggregateInfo run on every exposure callback.
                    if (tryReport()) {
                        // 上报埋点
                        MobEventReporter.reportMediaAction(
                            "show",
                            slotConfig, requestInfo, false, cvrEligible
                        )
                    }
                    this@BaiduFeedMedia.logAggregateInfo(
                        "show", slotConfig, requestInfo
                    )
                }

                override fun onADExposureFailed(code: Int) {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告展示失败事件: Code=$code"
                    )
                    // Once set, checkMediaValidity returns false in "Material" mode; nothing in
                    // this class sets it back.
                    exposureFailed = true
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo, code, "百青藤自渲染信息流广告曝光失败"
                    )
                }

                override fun onADStatusChanged() {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告下载状态改变事件"
                    )
                }

                override fun onAdClick() {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告点击事件: HashCode=${nativeAd?.hashCode() ?: 0}"
                    )
                    this@BaiduFeedMedia.onMediaClick()
                    // Only the click report depends on tryRequest. onMediaClick and
                    // logAggregateInfo run on every click.
                    if (tryRequest()) {
                        // 上报埋点
                        MobEventReporter.reportMediaAction(
                            "click",
                            slotConfig, requestInfo, false, cvrEligible
                        )
                    }
                    this@BaiduFeedMedia.logAggregateInfo(
                        "click", slotConfig, requestInfo
                    )
                }

                override fun onAdUnionClick() {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告联盟官网点击回调事件"
                    )
                }
            })

        // Video is bound only for VIDEO material with a container given; the outer viewContainer
        // is passed as the parent whose context builds the player view.
        videoContainer?.let { vc ->
            if (nativeAd?.materialType == NativeResponse.MaterialType.VIDEO) {
                bindVideoView(viewContainer, vc)
            }
        }
    }

    /**
     * 注册唤起组件
     */
    override fun registerTemplateInteraction(viewContainer: ViewGroup) {
        // Detach first, then check: the ad view is added only when it really has no parent, and
        // the container is cleared first so it holds just this ad view.
        expressAd?.expressAdView?.let {
            if (it.parent != null && it.parent is ViewGroup) {
                val vG = it.parent as ViewGroup
                vG.removeView(it)
            }
            if (it.parent == null) {
                viewContainer.removeAllViews()
                viewContainer.addView(it)
            }
        }
    }

    /**
     * 检查广告资源是否可用
     */
    override fun checkMediaValidity(): Boolean {
        // Material ads count as usable only while isReady() is false and no exposure failure was
        // seen; template ads check isReady() only; any other show type is never usable.
        return when (slotConfig.slotShowType) {
            "Material" -> {
                nativeAd != null && !isReady() && !exposureFailed
            }
            "Template" -> {
                expressAd != null && !isReady()
            }
            else -> false
        }
    }

    fun loadByShowType(mediaRequestParams: RequestContext<IListFlowMedia>) {
        // Stored before dispatch because bindVideoView later reads the mute and autoplay options
        // from it.
        requestParams = mediaRequestParams.slotRequestParams
        when (slotConfig.slotShowType) {
            "Material" -> {
                loadNativeAd(mediaRequestParams)
            }
            "Template" -> {
                loadTemplateAd(mediaRequestParams)
            }
            else -> {
                // An unsupported show type fails at once: the caller gets code 10008 with both
                // slot type and show type in the message, the same is reported, and the instance
                // is destroyed.
                mediaRequestParams.requestResultWrapper.invoke(
                    RequestResult(
                        null,
                        10008,
                        "聚合广告位中包含不合法的广告展示类型配置: " +
                                "SlotType=${slotConfig.slotType}, ShowType=${slotConfig.slotShowType}"
                    )
                )
                MobEventReporter.reportSlotException(
                    slotConfig, requestInfo, 10008,
                    "聚合广告位中包含不合法的广告展示类型配置: " +
                            "SlotType=${slotConfig.slotType}, ShowType=${slotConfig.slotShowType}"
                )
                destroy()
            }
        }
    }

    override fun destroy() {
        // Drops the SDK objects, the video view, request params and listeners, after which the
        // getters return null and checkMediaValidity returns false; loaded, loadTime2 and
        // exposureFailed keep their values.
        super.destroy()
        if (nativeAd != null) {
            MobMediaLogger.logError(
                tag, "销毁百青藤自渲染信息流广告结果: ${nativeAd?.hashCode() ?: 0}"
            )
        }
        nativeAd = null
        if (expressAd != null) {
            MobMediaLogger.logError(
                tag, "销毁百青藤模板渲染信息流广告结果: ${expressAd?.hashCode() ?: 0}"
            )
        }
        expressAd = null
        if (videoPlayView != null) {
            // The view is removed from its parent before release; an error while removing is
            // printed and release still runs.
            val vP = videoPlayView!!
            if (vP.parent != null && vP.parent is ViewGroup) {
                try {
                    val vG = vP.parent as ViewGroup
                    vG.removeView(vP)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            vP.release()
        }
        videoPlayView = null
        requestParams = null
        this.downloadListener = null
        this.videoPlayListener = null
    }

    /**
     * 释放资源
     */
    override fun release() {
        // Lighter than destroy: listeners are dropped and the video view is detached, but both ad
        // objects and the view itself stay, so a later bindVideoView can attach the same view
        // again.
        super.release()
        this.downloadListener = null
        this.videoPlayListener = null
        videoPlayView?.let {
            if (it.parent != null && it.parent is ViewGroup) {
                try {
                    val vG = it.parent as ViewGroup
                    vG.removeView(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun resume() {
        // Do nothing
    }

    /**
     * The only constructor; requestParams and both ad objects stay null until loadByShowType runs.
     */
    constructor(mobSlotConfig: MobSlotConfig, requestInfo: MediaRequestInfo?) {
        this.slotConfig = mobSlotConfig
        this.requestInfo = requestInfo
    }

    /**
     * 上报竞价成功结果
     */
    override fun reportError(price: Int, failedPlatform: String) {
        // Runs only for bidding requests. The second argument to l00.b is this ad's price lowered
        // by the premium ratio, default 0.15: a price of 2000 gives (2000 * 0.85).toInt() = 1700.
        if (requestInfo?.tacticsType == "Bidding") {
            val averageCPM = l00.b(
                price,
                (this.getPrice() * (1 - (GlobalConfigHolder.globalConfigs?.loadBiddingPricePremiumRatio()
                    ?: 0.15))).toInt()
            )
            val map = LinkedHashMap<String, Any>()
            map["ad_t"] = 4
            // Partner names map to fixed codes, "CSJ" 1, "YLH" 2, "KS" 3, anything else 10;
            // reportBiddingFailed uses the same table.
            map["adn"] = when (failedPlatform) {
                "CSJ" -> 1
                "YLH" -> 2
                "KS" -> 3
                else -> 10
            }
            map["ecpm"] = averageCPM
            // Epoch seconds shifted by the server offset, so the stamp follows server time rather
            // than the device clock.
            map["ad_time"] = (System.currentTimeMillis() / 1000) + GlobalConfigHolder.serverTimeOffset
            // Sent through the ad object of the current show type; if that object is null, as
            // after destroy, nothing is sent.
            when (slotConfig.slotShowType) {
                "Material" -> {
                    nativeAd?.biddingSuccess("$averageCPM", map)
                }
                "Template" -> {
                    expressAd?.biddingSuccess("$averageCPM", map)
                }
            }
        }
    }

    override fun setLoadTime(loadTime: Long) {
        this.loadTime2 = loadTime
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * 上报竞价广告请求结果
     */
    override fun reportBiddingFailed(
        failedType: BiddingFailedType, failedReason: BiddingFailedReason,
        biddingPrice: Int, successPlatform: String
    ) {
        if (requestInfo?.tacticsType == "Bidding") {
            val map = LinkedHashMap<String, Any>()
            // The price is raised by the same premium ratio that reportError subtracts: with the
            // default 0.15, a bidding price of 1000 becomes (1000 * 1.15).toInt() = 1150.
            map["ecpm"] = (biddingPrice *
                (1 + (GlobalConfigHolder.globalConfigs?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt()
            // Losing to ADX or to an own slot sends adn 10 with bid_t 1, losing to own bidding
            // sends adn 10 with bid_t 3, and losing to a partner maps the winner's name as in
            // reportError; other types send neither key.
            when (failedType) {
                BiddingFailedType.LossToADX, BiddingFailedType.LossToOwnSlot -> {
                    map["adn"] = 10
                    map["bid_t"] = 1
                }
                BiddingFailedType.LossToOwnBidding -> {
                    map["adn"] = 10
                    map["bid_t"] = 3
                }
                BiddingFailedType.LossToOtherPartner -> {
                    map["adn"] = when (successPlatform) {
                        "CSJ" -> 1
                        "YLH" -> 2
                        "KS" -> 3
                        else -> 10
                    }
                    map["bid_t"] = 1
                }
                else -> {}
            }
            map["ad_t"] = 4
            map["ad_time"] = (System.currentTimeMillis() / 1000) + GlobalConfigHolder.serverTimeOffset
            // Each listed reason maps to a fixed code string, and every other reason sends "900".
            val errorType = when (failedReason) {
                BiddingFailedReason.NoPrice -> "201"
                BiddingFailedReason.LowPrice -> "203"
                BiddingFailedReason.RequestError -> "100"
                else -> "900"
            }
            when (slotConfig.slotShowType) {
                "Material" -> {
                    nativeAd?.biddingFail(errorType, map)
                }
                "Template" -> {
                    expressAd?.biddingFail(errorType, map)
                }
            }
        }
    }

    /**
     * 加载自渲染信息流广告
     */
    private fun loadNativeAd(requestContext: RequestContext<IListFlowMedia>) {
        // Cache first: a non-empty queue for this slot id supplies the ad with no network call,
        // checked with addToPool false, so a rejected cached ad does not destroy this instance and
        // a fresh request follows.
        slotConfig.mobSlotLog?.startRequest()
        if (BaiduFeedCache.nativeResponses[slotConfig.slotId]?.isNotEmpty() == true) {
            MobMediaLogger.logError(
                tag, "百青藤自渲染信息流广告缓存池不为空: SlotKey=${slotConfig.key}, " +
                        "CacheSize=${BaiduFeedCache.nativeResponses[slotConfig.slotId]?.size}"
            )
            nativeAd = BaiduFeedCache.nativeResponses[slotConfig.slotId]?.poll()
            if (checkNativeBidding(nativeAd, requestContext, false)) {
                MobMediaLogger.logError(
                    tag, "从百青藤自渲染信息流广告缓存池中获取到广告对象: " +
                            "SlotKey=${slotConfig.key}, HashCode=${nativeAd?.hashCode() ?: 0}"
                )
                onMaterialLoaded(requestContext)
                return
            }
        }
        MobMediaLogger.logError(
            tag, "未从百青藤自渲染信息流广告缓存池中获取到广告对象: " +
                    "SlotKey=${slotConfig.key}"
        )
        // The timeout defaults to 3000 when there is no request info; the app sid is set only for
        // a non-empty slotAppId, and a bid floor (default 1) only for bidding requests.
        val nativeAdManager = BaiduNativeManager(
            requestContext.activity, slotConfig.slotId, true, requestInfo?.slotRequestTimeout ?: 3000
        )
        val requestParameters = RequestParameters.Builder()
            .downloadAppConfirmPolicy(3)
            .build()
        val slotRequestExtra = requestContext.slotRequestParams.slotRequestExtra
        if (slotConfig.slotAppId.isNotEmpty()) {
            nativeAdManager.setAppSid(slotConfig.slotAppId)
        }
        if (requestInfo?.tacticsType == "Bidding") {
            nativeAdManager.setBidFloor(requestInfo?.biddingMinimumPrice ?: 1)
        }
        nativeAdManager.loadFeedAd(
            requestParameters,
            object : BaiduNativeManager.FeedAdListener {
                override fun onLpClosed() {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告落地页关闭"
                    )
                }

                // Each failure path has the same shape: close the slot log as failed, give the
                // code and message (empty when null) to the caller, report it, then destroy.
                override fun onNativeFail(code: Int, message: String?) {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告请求失败: Code=$code, Message=${message ?: ""}"
                    )
                    slotConfig.mobSlotLog?.finishRequest(false)
                    requestContext.requestResultWrapper.invoke(
                        RequestResult(
                            null, code, message ?: ""
                        )
                    )
                    MobEventReporter.reportSlotException(slotConfig, requestInfo, code, message ?: "")
                    destroy()
                }

                override fun onNativeLoad(list: MutableList<NativeResponse>?) {
                    // A null or empty list counts as a failure with code 21004.
                    if (list.isNullOrEmpty()) {
                        MobMediaLogger.logError(
                            tag, "百青藤自渲染信息流广告请求异常"
                        )
                        slotConfig.mobSlotLog?.finishRequest(false)
                        requestContext.requestResultWrapper.invoke(
                            RequestResult(
                                null,
                                21004,
                                "百青藤自渲染信息流广告请求接口返回空列表"
                            )
                        )
                        MobEventReporter.reportSlotException(
                            slotConfig, requestInfo, 21004,
                            "百青藤自渲染信息流广告请求接口返回空列表"
                        )
                        destroy()
                        return
                    }
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告请求到的数量为: Size=${list.size}"
                    )
                    // 除第一个外的广告对象放入缓存池
                    list.forEachIndexed { index, element ->
                        if (index >= 1) {
                            // Every ad after the first goes into this slot's queue, which is made
                            // on first use, so later loads for the same slot id, on any instance,
                            // take them in arrival order. Example: a list of 3 keeps item 0 and
                            // queues items 1 and 2.
                            if (BaiduFeedCache.nativeResponses.containsKey(slotConfig.slotId)) {
                                BaiduFeedCache.nativeResponses[slotConfig.slotId]?.offer(element)
                            } else {
                                BaiduFeedCache.nativeResponses[slotConfig.slotId] = ConcurrentLinkedQueue<NativeResponse>()
                                    .apply {
                                        offer(element)
                                    }
                            }
                        }
                    }
                    nativeAd = list.first()
                    // Checked with addToPool true, so a rejected fresh ad destroys this instance,
                    // while the queued extras stay in the cache.
                    if (checkNativeBidding(nativeAd, requestContext, true)) {
                        onMaterialLoaded(requestContext)
                    }
                }

                override fun onNoAd(code: Int, message: String?) {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告无填充: Code=$code, Message=${message ?: ""}"
                    )
                    slotConfig.mobSlotLog?.finishRequest(false)
                    requestContext.requestResultWrapper.invoke(
                        RequestResult(
                            null, code, message ?: ""
                        )
                    )
                    MobEventReporter.reportSlotException(slotConfig, requestInfo, code, message ?: "")
                    destroy()
                }

                // A failed video cache is reported with 21007 but does not fail the request or
                // destroy the instance.
                override fun onVideoDownloadFailed() {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告视频下载失败"
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo, 21007,
                        "百青藤自渲染信息流广告素材缓存失败"
                    )
                }

                override fun onVideoDownloadSuccess() {
                    MobMediaLogger.logError(
                        tag, "百青藤自渲染信息流广告视频下载成功"
                    )
                }
            }
        )
    }

    /**
     * 加载模板渲染的信息流广告
     */
    private fun loadTemplateAd(requestContext: RequestContext<IListFlowMedia>) {
        // Follows the same steps as loadNativeAd, but for ExpressResponse, with the separate
        // expressResponses queue and download confirm policy 1 instead of 3.
        slotConfig.mobSlotLog?.startRequest()
        if (BaiduFeedCache.expressResponses[slotConfig.slotId]?.isNotEmpty() == true) {
            MobMediaLogger.logError(
                tag, "百青藤模板渲染信息流广告缓存池不为空: SlotKey=${slotConfig.key}, " +
                        "CacheSize=${BaiduFeedCache.expressResponses[slotConfig.slotId]?.size}"
            )
            expressAd = BaiduFeedCache.expressResponses[slotConfig.slotId]?.poll()
            if (checkExpressBidding(expressAd, requestContext, false)) {
                MobMediaLogger.logError(
                    tag, "从百青藤模板渲染信息流广告缓存池中获取到广告对象: " +
                            "SlotKey=${slotConfig.key}"
                )
                onTemplateLoaded(requestContext)
                return
            }
        }
        MobMediaLogger.logError(
            tag, "未从百青藤模板渲染信息流广告缓存池中获取到广告对象: " +
                    "SlotKey=${slotConfig.key}"
        )
        val requestParameters = RequestParameters.Builder()
            .downloadAppConfirmPolicy(1)
            .build()
        val baiduNativeManager = BaiduNativeManager(
            requestContext.activity, slotConfig.slotId, true, requestInfo?.slotRequestTimeout ?: 3000
        )
        if (slotConfig.slotAppId.isNotEmpty()) {
            baiduNativeManager.setAppSid(slotConfig.slotAppId)
        }
        if (requestInfo?.tacticsType == "Bidding") {
            baiduNativeManager.setBidFloor(requestInfo?.biddingMinimumPrice ?: 1)
        }
        baiduNativeManager.loadExpressAd(requestParameters,
            object : BaiduNativeManager.ExpressAdListener {

                override fun onLpClosed() {
                    MobMediaLogger.logError(
                        tag, "百青藤模板渲染信息流广告落地页关闭"
                    )
                }

                override fun onNativeFail(code: Int, message: String?) {
                    MobMediaLogger.logError(
                        tag, "百青藤模板渲染信息流广告请求失败"
                    )
                    slotConfig.mobSlotLog?.finishRequest(false)
                    requestContext.requestResultWrapper.invoke(
                        RequestResult(
                            null, code, message ?: ""
                        )
                    )
                    MobEventReporter.reportSlotException(slotConfig, requestInfo, code, message ?: "")
                    destroy()
                }

                override fun onNativeLoad(list: List<ExpressResponse>?) {
                    // A null or empty list fails with 21004, as in the native path.
                    if (list.isNullOrEmpty()) {
                        MobMediaLogger.logError(
                            tag, "百青藤模板渲染信息流广告请求异常"
                        )
                        slotConfig.mobSlotLog?.finishRequest(false)
                        requestContext.requestResultWrapper.invoke(
                            RequestResult(
                                null,
                                21004,
                                "百青藤模板渲染信息流广告请求接口返回空列表"
                            )
                        )
                        MobEventReporter.reportSlotException(
                            slotConfig, requestInfo, 21004,
                            "百青藤模板渲染信息流广告请求接口返回空列表"
                        )
                        destroy()
                        return
                    }
                    MobMediaLogger.logError(
                        tag, "百青藤模板渲染信息流广告请求到的数量为: Size=${list.size}"
                    )
                    // 除第一个外的广告对象放入缓存池
                    list.forEachIndexed { index, element ->
                        if (index >= 1) {
                            if (BaiduFeedCache.expressResponses.containsKey(slotConfig.slotId)) {
                                BaiduFeedCache.expressResponses[slotConfig.slotId]?.offer(element)
                            } else {
                                BaiduFeedCache.expressResponses[slotConfig.slotId] = ConcurrentLinkedQueue<ExpressResponse>()
                                    .apply {
                                        offer(element)
                                    }
                            }
                        }
                    }
                    // The first ad is kept and the rest queued, as in the native path; success is
                    // not reported here but after rendering, in onTemplateLoaded.
                    expressAd = list.first()
                    if (checkExpressBidding(expressAd, requestContext, true)) {
                        onTemplateLoaded(requestContext)
                    }
                }

                override fun onNoAd(code: Int, message: String?) {
                    MobMediaLogger.logError(
                        tag, "百青藤模板渲染信息流广告无填充: Code=$code, Message=${message ?: ""}"
                    )
                    slotConfig.mobSlotLog?.finishRequest(false)
                    requestContext.requestResultWrapper.invoke(
                        RequestResult(
                            null, code, message ?: ""
                        )
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo, code, message ?: ""
                    )
                    destroy()
                }

                override fun onVideoDownloadFailed() {
                    MobMediaLogger.logError(
                        tag, "百青藤模板渲染信息流广告视频下载失败"
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo, 21007,
                        "百青藤模板渲染信息流广告素材缓存失败"
                    )
                }

                override fun onVideoDownloadSuccess() {
                    MobMediaLogger.logError(
                        tag, "百青藤模板渲染信息流广告视频下载成功"
                    )
                }
            })
    }

    /**
     * 处理百青藤自渲染信息流广告结果
     */
    private fun onMaterialLoaded(requestContext: RequestContext<IListFlowMedia>) {
        MobMediaLogger.logError(
            tag, "处理百青藤自渲染信息流广告结果: ${nativeAd?.hashCode() ?: 0}"
        )
        // Load time and slot log are set before the caller is told, so getCacheTime is already
        // valid inside the result callback.
        setLoadTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        resetPromotionState()
        requestContext.requestResultWrapper.invoke(
            RequestResult(this)
        )
    }

    /**
     * 处理百青藤模板渲染信息流广告结果
     */
    private fun onTemplateLoaded(requestContext: RequestContext<IListFlowMedia>) {
        MobMediaLogger.logError(
            tag, "处理百青藤模板渲染信息流广告结果: HashCode=${expressAd?.hashCode() ?: 0}"
        )
        // The listener is set before render() because the load result, success or failure, arrives
        // only through onAdRenderSuccess or onAdRenderFail.
        expressAd?.setInteractionListener(object : ExpressResponse.ExpressInteractionListener {
            override fun onAdClick() {
                MobMediaLogger.logError(
                    tag, "百青藤模板渲染信息流广告点击事件: HashCode=${expressAd?.hashCode() ?: 0}"
                )
                this@BaiduFeedMedia.onMediaClick()
                // Click and show reports are gated by tryRequest and tryReport as in the material
                // path, while onMediaClick, runShowCallback and logAggregateInfo run on every
                // event.
                if (tryRequest()) {
                    // 上报埋点
                    MobEventReporter.reportMediaAction(
                        "click",
                        slotConfig, requestInfo
                    )
                }
                this@BaiduFeedMedia.logAggregateInfo(
                    "click", slotConfig, requestInfo
                )
            }

            override fun onAdExposed() {
                MobMediaLogger.logError(
                    tag, "百青藤模板渲染信息流广告展示事件: HashCode=${expressAd?.hashCode() ?: 0}"
                )
                this@BaiduFeedMedia.runShowCallback()
                if (tryReport()) {
                    // 上报埋点
                    MobEventReporter.reportMediaAction(
                        "show",
                        slotConfig, requestInfo
                    )
                }
                this@BaiduFeedMedia.logAggregateInfo(
                    "show", slotConfig, requestInfo
                )
            }

            // A render failure ends the load like a request failure and destroys the instance.
            override fun onAdRenderFail(view: View?, message: String?, code: Int) {
                MobMediaLogger.logError(
                    tag, "百青藤模板渲染信息流广告渲染失败: Code=$code, Message=${message ?: ""}"
                )
                slotConfig.mobSlotLog?.finishRequest(false)
                requestContext.requestResultWrapper.invoke(
                    RequestResult(null, code, message ?: "")
                )
                MobEventReporter.reportSlotException(slotConfig, requestInfo, code, message ?: "")
                destroy()
            }

            override fun onAdRenderSuccess(view: View?, width: Float, height: Float) {
                MobMediaLogger.logError(
                    tag, "百青藤模板渲染信息流广告渲染成功: With=$width, Height=$height"
                )
                // Success is reported only here, after rendering, with the load time set first as
                // in onMaterialLoaded.
                setLoadTime(SystemClock.elapsedRealtime())
                slotConfig.mobSlotLog?.finishRequest(true)
                requestContext.requestResultWrapper.invoke(
                    RequestResult(this@BaiduFeedMedia)
                )
            }

            override fun onAdUnionClick() {
                MobMediaLogger.logError(tag, "百青藤模板渲染信息流广告点击联盟官网")
            }
        })
        expressAd?.render()
    }

    /**
     * 判断百青藤自渲染信息流竞价广告对象信息
     */
    private fun checkNativeBidding(
        ad: NativeResponse?, requestContext: RequestContext<IListFlowMedia>, addToPool: Boolean
    ): Boolean {
        // A null ad fails with 10011; the instance is destroyed only when the ad came from a fresh
        // request (addToPool true), not from the cache.
        if (ad == null) {
            requestContext.requestResultWrapper.invoke(
                RequestResult(
                    null,
                    10011,
                    "检测广告对象时，广告对象为空"
                )
            )
            if (addToPool) {
                destroy()
            }
            return false
        } else {
            // In bidding mode the ad's ecpmLevel becomes slotPrice, a null or empty value counting
            // as 0. Example: floor 1 and ecpmLevel "0" give 0 < 1 and the ad is rejected; "500"
            // against floor 300 passes.
            if (requestInfo?.tacticsType == "Bidding") {
                slotConfig.slotPrice = if (ad.ecpmLevel.isNullOrEmpty()) {
                    0
                } else {
                    (ad.ecpmLevel ?: "0").toInt()
                }
                MobMediaLogger.logError(
                    tag, "百青藤自渲染信息流广告Bidding广告位价格为: Price=${ad.ecpmLevel}"
                )
                // A price below the floor is sent to the caller as failure 10009 while the slot
                // log is closed as successful, and a LowPrice loss is reported with the floor as
                // the bidding price.
                if (slotConfig.slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)) {
                    slotConfig.mobSlotLog?.finishRequest(true)
                    requestContext.requestResultWrapper.invoke(
                        RequestResult(
                            null,
                            10009,
                            "Bidding广告价格未超过底价"
                        )
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo,
                        10009,
                        "Bidding广告价格未超过底价"
                    )
                    reportBiddingFailed(
                        BiddingFailedType.LossToOtherPartner,
                        BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice
                            ?: 1, ""
                    )
                    if (addToPool) {
                        destroy()
                    }
                    return false
                }
            }
            // Requests that are not bidding accept any non-null ad without a price check.
            return true
        }
    }

    /**
     * 判断百青藤模板渲染信息流竞价广告对象信息
     */
    private fun checkExpressBidding(
        ad: ExpressResponse?, requestContext: RequestContext<IListFlowMedia>, addToPool: Boolean
    ): Boolean {
        // Same rules as checkNativeBidding, applied to an ExpressResponse, without the price log
        // line.
        if (ad == null) {
            requestContext.requestResultWrapper.invoke(
                RequestResult(
                    null,
                    10011,
                    "检测广告对象时，广告对象为空"
                )
            )
            if (addToPool) {
                destroy()
            }
            return false
        } else {
            if (requestInfo?.tacticsType == "Bidding") {
                slotConfig.slotPrice = if (ad.ecpmLevel.isNullOrEmpty()) {
                    0
                } else {
                    (ad.ecpmLevel ?: "0").toInt()
                }
                if (slotConfig.slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)) {
                    slotConfig.mobSlotLog?.finishRequest(true)
                    requestContext.requestResultWrapper.invoke(
                        RequestResult(
                            null,
                            10009,
                            "Bidding广告价格未超过底价"
                        )
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo,
                        10009,
                        "Bidding广告价格未超过底价"
                    )
                    reportBiddingFailed(
                        BiddingFailedType.LossToOtherPartner,
                        BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice
                            ?: 1, ""
                    )
                    if (addToPool) {
                        destroy()
                    }
                    return false
                }
            }
            return true
        }
    }
}

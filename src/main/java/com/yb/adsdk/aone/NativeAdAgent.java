/*
 * Loads and displays one list-flow ad from MobListFlowMedia inside an inflated container, placed
 * either in a caller-given ViewGroup or as a content view on an activity. init records the screen
 * size in pixels. loadAd creates the media object once and registers request, show, click and
 * close listeners that drive isReady and the AdAgent status. showAd fills either the template
 * layout or the self-rendered layout and then attaches the container through addAdView. The
 * BannerNative scene changes sizing, placement and close handling, and its show and close paths
 * hand the agent to AdTimerManager.
 */
package com.yb.adsdk.aone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType;
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType;
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType;
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener;
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener;
import com.lantarel.mob.media.type.listFlow.MobListFlowMedia;
import com.bumptech.glide.Glide;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdTimerManager;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.EnumUtil.AdType;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.adsdk.polyutils.MetaValueUtils;
import com.yl.aone.R;

import java.util.ArrayList;
import java.util.HashMap;

import ybad.MediaInfoUtil;

@Keep
public class NativeAdAgent extends AdAgent {
    /**
     * Set true only by the request-success listener and cleared on failure or show; while it is
     * true the private loadAd returns without issuing a new request.
     */
    boolean isReady = false;
    Context mContext;
    /**
     * Parent supplied through the two-argument public loadAd; the FrameLayout.LayoutParams
     * overload passes null, which makes addAdView attach to an activity instead.
     */
    ViewGroup mContainer;
    /**
     * Last params handed to loadAd; the no-argument loadAd reuses them, and in the Native scene
     * addAdView takes only their gravity.
     */
    FrameLayout.LayoutParams mLayoutParams;
    /**
     * Inflated from mobads_native_container on the first showAd and reused afterwards; it holds
     * both the template view and the self-render view, and only one of them is made visible per
     * show.
     */
    View adContainer;


    /**
     * Created once in loadAd and kept for the agent's lifetime, so its listeners are registered a
     * single time; showAd does nothing while it is null.
     */
    MobListFlowMedia atNative;
    private View mATNativeAdView;
    private View mSelfRenderView;

    /**
     * Pixel size of the activity's display captured in init; width greater than height is treated
     * as landscape by the sizing and margin code, so init must run before showAd.
     */
    int width_layoutParams;
    int height_layoutParams;


    /**
     * Detaches adContainer from any earlier parent first, because adding a view that already has a
     * parent throws; then chooses the destination by container presence and ad scene.
     */
    private void addAdView() {
        LogUtil.d("信息流 addAdView");
        if (adContainer != null && adContainer.getParent() != null) {
            ViewGroup parent = (ViewGroup) (adContainer.getParent());
            parent.removeView(adContainer);
        }
        if (mContainer != null) {
            mContainer.addView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            if (mAdUnitProp.adScene == AdType.Native) {
                LogUtil.d("信息流展示在unity上");
                // Defaults exist only so the gravity read below is non-null; the added view still
                // uses MATCH_PARENT width and WRAP_CONTENT height whatever mLayoutParams held.
                if (mLayoutParams == null) {
                    mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }
                SDKBridge.getUnityPlayerActivity().addContentView(adContainer,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                mLayoutParams.gravity));
            } else if (mAdUnitProp.adScene == AdType.BannerNative) {
                LogUtil.d("横幅信息流");
                int gravity = Gravity.BOTTOM;
                int horizontalGravity = Gravity.CENTER;
                int side_margin = 0;
                // Margins apply only in landscape with a positive BANNER_METRICS: for a width of
                // 2340 and BANNER_METRICS 0.2, side_margin is 468 on both sides, and the banner
                // leans left or right per BANNER_LEFT_METRICS.
                if (InitManager.BANNER_METRICS > 0) {
                    if (width_layoutParams > height_layoutParams) {
                        //横屏布局
                        side_margin = (int) (width_layoutParams * InitManager.BANNER_METRICS);
                        if (InitManager.BANNER_LEFT_METRICS) {
                            horizontalGravity = Gravity.LEFT;
                        } else {
                            horizontalGravity = Gravity.RIGHT;
                        }
                    }
                }
                // The sdk.banner.gravity meta-data value TOP moves the banner up; any other value,
                // or none, keeps it at the bottom.
                if ("TOP".equals(MetaValueUtils.getMetaValue(SDKBridge.getUnityPlayerActivity(), "sdk.banner.gravity"))) {
                    gravity = Gravity.TOP;
                }
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        gravity | horizontalGravity);
                if (side_margin > 0) {
                    flp.setMargins(side_margin, 0, side_margin, 0);
                }
                SDKBridge.getUnityPlayerActivity().addContentView(adContainer,
                        flp);
            } else {
                // Every other scene goes through notNativeShow, which may wait for the ad
                // activity.
                notNativeShow();
            }
        }
    }

    /**
     * Writes to Log.d only when LogUtil has logging enabled.
     */
    private void log(String title, String msg) {
        if (LogUtil.isLogEnable() ) {
            Log.d(title, msg);
        }
    }

    /**
     * With pauseSwitch off the view is attached at once; otherwise a one-second timer checks every
     * 100 ms for SDKBridge.mAdActivity and attaches there, falling back to the other activity if
     * none has appeared by the end.
     */
    private void notNativeShow() {
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        //用于显示弹窗，等广告activity初始化出来
        if (!InitManager.pauseSwitch) {
            SDKBridge.getUnityPlayerActivity().addContentView(adContainer,
                    lp);
        } else {
            new CountDownTimer(1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {//计时过程显示
                    if (SDKBridge.mAdActivity != null) {
                        // Cancelling stops further ticks and prevents onFinish, so the container
                        // is added only once.
                        cancel();
                        SDKBridge.mAdActivity.addContentView(adContainer,
                                lp);
                    }
                }

                @Override
                public void onFinish() {
                    Activity adActivity = SDKBridge.mAdActivity;
                    if (adActivity != null) {
                        adActivity.addContentView(adContainer,
                                lp);
                    } else {
                        SDKBridge.getUnityPlayerActivity().addContentView(adContainer,
                                lp);
                    }
                }
            }.start();
        }
    }

    /**
     * Refreshes mAdUnitProp from the current slot info; the show and click listeners call it so
     * reported platform, placement and eCPM match the ad being shown.
     */
    private void setAdUnitProp() {
        HashMap<String, Object> info = atNative.requestMediaSlotInfo();
        mAdUnitProp.adPlatform = MediaInfoUtil.getAdPlatform(info);
        mAdUnitProp.adNetWorkPlacementId = MediaInfoUtil.getPlacementId(info);
        mAdUnitProp.adECPM = MediaInfoUtil.getEcpm(info);
        mAdUnitProp.toponShowId = "";
        mAdUnitProp.adsourceId = "";
    }

    //设置logo
    private void setLogo(ImageView aone_ad_logo) {
        String adPlatform = MediaInfoUtil.getAdPlatform(atNative.requestMediaSlotInfo());
        aone_ad_logo.setVisibility(View.VISIBLE);
        if (adPlatform.equals("csj")) {
            aone_ad_logo.setImageResource(R.drawable.mob_media_material_logo_csj);
        } else if (adPlatform.equals("Baidu")) {
            aone_ad_logo.setImageResource(R.drawable.mob_media_material_logo_bqt);
        } else if (adPlatform.equals("ks")) {
            aone_ad_logo.setImageResource(R.drawable.mob_media_material_logo_ks);
        } else if (adPlatform.equals("ylh")) {
            aone_ad_logo.setImageResource(R.drawable.mob_media_material_logo_ylh);
        } else {
            aone_ad_logo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used by the close button and by the media click and close listeners; it also reports
     * onChannelRewarded(true) when a listener is set, and for BannerNative hands the agent back to
     * AdTimerManager.delayLoadBanner.
     */
    @Override
    public void closeAd() {
        // The caller's container is itself removed from its parent, not just emptied.
        if (mContainer != null && mContainer.getParent() != null) {
            ViewGroup parent = (ViewGroup) (mContainer.getParent());
            parent.removeView(mContainer);
        }
        if (adContainer != null && adContainer.getParent() != null) {
            ViewGroup parent = (ViewGroup) (adContainer.getParent());
            parent.removeView(adContainer);
        }

        setAdStatusChange(AdStatus.onCloseAd);
        if (mChannelSDKListener != null) {
            mChannelSDKListener.onChannelRewarded(true);
        }
        if (mAdUnitProp.adScene == AdType.BannerNative) {
            AdTimerManager.delayLoadBanner(this);
        }
    }

    /**
     * Rounds half up using the activity's density: 50 dp at density 2.75 gives 137.5 + 0.5, which
     * truncates to 138 pixels.
     */
    public int dip2px(float dpValue) {
        final float scale = SDKBridge.getUnityPlayerActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads from atNative, which exists only after loadAd has run at least once.
     */
    @Override
    public double getTopEcpm() {
        HashMap<String, Object> info = atNative.requestMediaSlotInfo();
        return MediaInfoUtil.getEcpm(info);
    }

    @Override
    public void init(Activity activity) {
        // Measured on the activity returned by SDKBridge.getUnityPlayerActivity(), not the
        // activity parameter.
        DisplayMetrics dm = SDKBridge.getUnityPlayerActivity().getResources().getDisplayMetrics();
        width_layoutParams = dm.widthPixels;
        height_layoutParams = dm.heightPixels;
        if (mAdUnitProp.adScene == AdType.BannerNative) {
            AdTimerManager.initOrigin(this);
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void loadAd() {
        // Reuses the params from the previous call so a reload keeps the same placement.
        if (mLayoutParams != null) {
            loadAd(mLayoutParams);
        } else {
            loadAd(null);
        }
    }

    @Override
    public void showAd() {
        // Proceeds only after loadAd has created the media object.
        if (atNative == null) {
            return;
        }
        if (adContainer == null) {
            adContainer = LayoutInflater.from(SDKBridge.getUnityPlayerActivity()).inflate(R.layout.mobads_native_container, null);
            mATNativeAdView = adContainer.findViewById(R.id.mediaTemplate);
            mSelfRenderView = adContainer.findViewById(R.id.mediaMaterial);
            if (mAdUnitProp.adScene == AdType.BannerNative) {
                // The BannerNative self-render view gets a translucent dark background.
                mSelfRenderView.setBackgroundColor(Color.parseColor("#26000000"));
            }
        }

        // Template ads hide the self-render view and let the media object bind to
        // mobads_native_ad_view.
        if (atNative.getMediaReadType() == MobMediaReadType.TYPE_TEMPLATE) {//模版信息流
            mSelfRenderView.setVisibility(View.GONE);

            mATNativeAdView.setVisibility(View.VISIBLE);
            ViewGroup templateView = (ViewGroup) adContainer.findViewById(R.id.mobads_native_ad_view);
            atNative.registerTemplateInteraction(templateView);
        } else if (atNative.getMediaReadType() == MobMediaReadType.TYPE_MATERIAL) { //自渲染信息流
            //设置自渲染视图
            mSelfRenderView.setVisibility(View.VISIBLE);
            mATNativeAdView.setVisibility(View.GONE);
            //设置自渲染视图宽高
            if (mAdUnitProp.adScene != AdType.BannerNative) {
                if (width_layoutParams < height_layoutParams) {
                    int width = (int) (width_layoutParams / 5.0 * 4);
                    int height = (int) (width / 9.0 * 16);
                    mSelfRenderView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                } else {
                    int height = (int) (height_layoutParams / 5.0 * 4);
                    int width = (int) (height / 9.0 * 16);
                    mSelfRenderView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                }
            } else {
                LogUtil.d(TAG, "横幅信息流设置宽高");
                int height;
                int width;
                // Banner height is 50 dp scaled by T_BANNER_HEIGHT. In portrait the width is the
                // screen minus 16 dp: 1080 - 44 = 1036 at density 2.75. In landscape the width is
                // the screen width times T_BANNER_WIDTH, rounded.
                if (width_layoutParams < height_layoutParams) {
                    //竖排布局
                    width = width_layoutParams - dip2px(16f);
                    height = (int) (dip2px(50f) * InitManager.T_BANNER_HEIGHT);
                    mSelfRenderView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                } else {
                    //横排布局
                    width = Math.round(width_layoutParams * InitManager.T_BANNER_WIDTH);
                    height = (int) (dip2px(50f) * InitManager.T_BANNER_HEIGHT);
                    mSelfRenderView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                }
            }
            String title = atNative.getTitle();
            // An empty title falls back to fixed default text so the title view is never blank.
            if (title.isEmpty()) {
                title = "广告推广";
            }
            TextView titleView = (TextView) adContainer.findViewById(R.id.titleView);
            titleView.setText(title);
            ImageView coverView = (ImageView) adContainer.findViewById(R.id.coverView);
            String imageUrl = atNative.getImage();
            // Glide is skipped for an empty URL, leaving the cover view as inflated.
            if (!imageUrl.isEmpty()) {
                log(TAG, "image:" + imageUrl);
                Glide.with(SDKBridge.getContext())
                        .load(imageUrl)
                        .into(coverView);
            }

            TextView actionView = (TextView) adContainer.findViewById(R.id.actionView);
            String actionTextStr = atNative.getRecommendActionText();
            if (actionTextStr.isEmpty()) {
                actionTextStr = "查看详情";
            }
            actionView.setText(actionTextStr);
            // Banners keep the action view INVISIBLE but still pass it to
            // registerMaterialInteraction below.
            if (mAdUnitProp.adScene == AdType.BannerNative) {
                actionView.setVisibility(View.INVISIBLE);
            } else {
                actionView.setVisibility(View.VISIBLE);
            }
            FrameLayout videoView = (FrameLayout) adContainer.findViewById(R.id.videoView);
            // For video material the cover hides while playback runs and returns when it stops; a
            // playback error hides the video frame instead.
            if (atNative.getMaterialShowType() == MobMaterialShowType.TYPE_VIDEO) {
                videoView.setVisibility(View.VISIBLE);
                atNative.insertMediaVideoPlayListener(new MobMediaVideoPlayListener() {
                    @Override
                    public void videoPlayError() {
                        videoView.setVisibility(View.GONE);
                    }

                    @Override
                    public void videoPlayStart() {
                        coverView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void videoPlayStop() {
                        coverView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                videoView.setVisibility(View.GONE);
            }

            // Download ads override the action text and switch it to the install label once the
            // download finishes, reverting on pause, failure or activity.
            if (atNative.getMaterialActionType() == MobMaterialActionType.ACTION_DOWNLOAD) {
                actionView.setText("立即下载");
                atNative.insertMediaDownloadListener(new MobMediaDownloadListener() {
                    @Override
                    public void downloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        actionView.setText("立即下载");
                    }

                    @Override
                    public void downloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        super.downloadFailed(totalBytes, currBytes, fileName, appName);
                        actionView.setText("立即下载");
                    }

                    @Override
                    public void downloadFinished(long totalBytes, String fileName, String appName) {
                        super.downloadFinished(totalBytes, fileName, appName);
                        actionView.setText("立即安装");
                    }

                    @Override
                    public void downloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        actionView.setText("立即下载");
                    }
                });
            }

            ImageView aone_ad_logo = (ImageView) adContainer.findViewById(R.id.aone_ad_logo);
            setLogo(aone_ad_logo);
            ImageView close = (ImageView) adContainer.findViewById(R.id.aone_native_ad_close);
            close.setClickable(true);
            // Outside BannerNative, close mode 1 from MediaInfoUtil marks the close icon
            // non-clickable before its listener is set.
            if (mAdUnitProp.adScene != AdType.BannerNative&&MediaInfoUtil.getCloseMode() == 1) {
                close.setClickable(false);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });

            // The whole self-render view is registered as the click area, with an empty second
            // list.
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(mSelfRenderView);
            ViewGroup templateView = (ViewGroup) adContainer.findViewById(R.id.mobads_native_ad_view);
            atNative.registerMaterialInteraction(templateView, videoView, clickViews,
                    new ArrayList<>(), actionView);
        } else {
            // Unknown read types leave the container unattached.
            return;
        }
        // Both handled read types end here so the filled container is placed on screen.
        addAdView();
    }


    public void loadAd(Context context, ViewGroup container) {
        // Defaults to full width and wrapped height when the caller gives no params.
        loadAd(context, container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void loadAd(FrameLayout.LayoutParams layoutParams) {
        // A null container means addAdView will attach to an activity.
        loadAd(SDKBridge.getUnityPlayerActivity(), null, layoutParams);
    }

    private void loadAd(Context context, ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        // Ignores the call while a request is in flight or an ad is waiting, so context, container
        // and params are not overwritten then.
        if (isLoading() || isReady) {
            return;
        }
        mContext = context;
        mContainer = container;
        this.mLayoutParams = layoutParams;
        if (atNative == null) {
            atNative = new MobListFlowMedia(mAdUnitProp.adKey);
            // A failed request clears readiness, reports the error and asks
            // AdTimerManager.delayLoadBanner to retry with 5 as its argument, in every scene.
            atNative.insertMediaRequestFailedListener((code, msg) -> {
                isReady = false;
                setAdStatusChange(AdStatus.onLoadAdError, "请求失败 code:" + code + " msg:" + msg);
                AdTimerManager.delayLoadBanner(this, 5);
                log(TAG, "MediaRequestFailed:请求失败 code:" + code + " msg:" + msg);
                return null;
            });

            atNative.insertMediaRequestSuccessListener(() -> {
                isReady = true;
                setAdStatusChange(AdStatus.onLoadAdFinished);
                log(TAG, "MediaRequestSuccess:" + atNative.requestMediaSlotInfo().toString());
                return null;
            });

            // Showing consumes the loaded ad, so isReady drops and the next loadAd may request
            // again.
            atNative.insertMediaShowListener(() -> {
                isReady = false;
                setAdUnitProp();
                setAdStatusChange(AdStatus.onShowAd);
                if (mAdUnitProp.adScene == AdType.BannerNative) {
                    AdTimerManager.delayLoadBanner(this);
                }
                return null;
            });

            // A click reports onClickAd and then removes the ad through closeAd.
            atNative.insertMediaClickListener(() -> {
                setAdUnitProp();
                setAdStatusChange(AdStatus.onClickAd);
                closeAd();
                return null;
            });

            atNative.insertMediaCloseListener(() -> {
                closeAd();
                return null;
            });

        }
        // Status is set to onLoadAdStart before the request so the guard above can see it through
        // isLoading.
        setAdStatusChange(AdStatus.onLoadAdStart);
        SlotRequestParams params = new SlotRequestParams();
        atNative.loadListFlowMedia(getAdsActivity(), params);
    }
}

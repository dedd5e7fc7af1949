/*
 * Loads and shows a banner through MobBannerMedia on the Unity player activity, sizing it from
 * screen width and InitManager ratios. The first loadAd runs the private init, which builds the
 * media object and registers listeners. Those listeners set isReady, report status and schedule
 * reloads through AdTimerManager. showAd rebuilds the container view on each show and attaches the
 * media template to it, then queues the next refresh. closeAd and the native-banner close callback
 * hide the banner or schedule a reload through that same timer.
 */
package com.yb.adsdk.aone;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.media.type.banner.MobBannerMedia;
import com.yb.adsdk.listener.BannerCloseListener;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdTimerManager;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.adsdk.polyutils.MetaValueUtils;
import com.yl.aone.R;

import java.util.HashMap;

import ybad.MediaInfoUtil;

@Keep
public class BannerAdAgent extends AdAgent implements BannerCloseListener {
    private MobBannerMedia mBannerView;
    /**
     * Set true by request success and false on failure or show; showBanner refuses to display
     * while false.
     */
    boolean isReady = false;
    private FrameLayout mBannerContainer;
    private FrameLayout.LayoutParams mlayoutParams;
    int banner_width;
    int banner_height;
    Configuration mConfiguration;
    int banerGravity;

    /**
     * True only once init() gets past the activity check; InitManager.execute_error resets it so
     * the next loadAd rebuilds everything.
     */
    private boolean isInit = false;

    /**
     * If the Unity activity is null it returns with isInit false, so every later loadAd retries;
     * the timer origin and close listener are set again on each retry.
     */
    private void init() {
        AdTimerManager.initOrigin(this);
        SDKBridge.setBannerCloseListener(this);
        if(SDKBridge.getUnityPlayerActivity()==null){
            Log.e("BannerAdActivity","init failed, unityActivity is null");
            return;
        }
        mBannerView = new MobBannerMedia(mAdUnitProp.adKey);
        //获取布局参数和配置mConfiguration
        banner_width = getUnityActivity().getResources().getDisplayMetrics().widthPixels;
        mConfiguration = getUnityActivity().getResources().getConfiguration();
        if (mConfiguration.orientation == mConfiguration.ORIENTATION_LANDSCAPE){
            // In landscape the banner spans only the T_BANNER_WIDTH fraction of the screen width.
            banner_width = (int)(banner_width*InitManager.T_BANNER_WIDTH);
        }
        //横幅按照5:32比例，并乘以设置的高度比例
        banner_height = (int)(banner_width*5.0/32.0*InitManager.T_BANNER_HEIGHT);
        mBannerView.insertMediaRequestFailedListener((code, msg) -> {
            log(TAG,"MediaRequestFailed error:" + msg);
            isReady = false;
            setAdStatusChange(AdStatus.onLoadAdError,"请求失败 code:"+code+" msg:"+msg);
            AdTimerManager.delayLoadBanner(this,10);
            return null;
        });
        mBannerView.insertMediaRequestSuccessListener(() -> {
            log(TAG,"MediaRequestSuccess:" + mBannerView.requestMediaSlotInfo().toString());
            isReady = true;
            setAdStatusChange(AdStatus.onLoadAdFinished);
            // With auto banner off, a freshly loaded ad stays hidden until showAd; with it on, the
            // ad is shown as soon as it loads.
            if((!AdTimerManager.isAutoBanner())){
                if(mBannerContainer!=null){
                    mBannerContainer.setVisibility(View.INVISIBLE);
                }
            }else{
                showAd();
            }
            return null;
        });


        mBannerView.insertMediaShowListener(() -> {
            setAdUnitProp();
            log(TAG,"MediaShow:" + mBannerView.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onShowAd);
            isReady = false;
            // Each display queues the next banner load, so banners refresh without a close.
            AdTimerManager.delayLoadBanner(this);
            return null;
        });
        mBannerView.insertMediaClickListener(() -> {
            setAdUnitProp();
            log(TAG,"MediaClick:" + mBannerView.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onClickAd);
            return null;
        });
        mBannerView.insertMediaCloseListener(() -> {
            setAdUnitProp();
            log(TAG,"MediaClose:" + mBannerView.requestMediaSlotInfo().toString());
            // Routed through closeAd, which hides the container, reports onCloseAd and queues a
            // reload.
            closeAd();

            return null;
        });
        isInit = true;
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void onNativeBannerClose() {
        AdTimerManager.delayLoadBanner(this);
    }

    private void log(String l, String s) {
        if (LogUtil.isLogEnable()) {
            Log.d(l, s);
        }
    }


    /**
     * Copies platform, placement and eCPM from the current slot info into mAdUnitProp before
     * status is reported, and clears the two id fields.
     */
    private void setAdUnitProp() {
        HashMap<String, Object> metaInfo = mBannerView.requestMediaSlotInfo();
        mAdUnitProp.adPlatform = MediaInfoUtil.getAdPlatform(metaInfo);
        mAdUnitProp.adNetWorkPlacementId = MediaInfoUtil.getPlacementId(metaInfo);
        mAdUnitProp.adECPM = MediaInfoUtil.getEcpm(metaInfo);
        mAdUnitProp.toponShowId = "";
        mAdUnitProp.adsourceId = "";
    }


    @Override
    public void loadAd(FrameLayout.LayoutParams layoutParams) {
        // Kept so showBanner can reuse its gravity.
        mlayoutParams = layoutParams;
        loadAd();
    }



    @Override
    public void loadAd() {
        if(InitManager.execute_error){
            isInit = false;
        }
        if(!isInit){
            init();
        }
        // Checked again because init() may have returned early.
        if(isInit){
            setAdStatusChange(AdStatus.onLoadAdStart);

            SlotRequestParams slotRequestParams = new SlotRequestParams();
            float pxWidth = px2dp((float) (banner_width*1.0));
            slotRequestParams.setViewAcceptedHeight(px2dp((float) (banner_height*1.0)));
            slotRequestParams.setViewAcceptedWidth(pxWidth);
            mBannerView.loadBannerMedia(SDKBridge.getUnityPlayerActivity(), slotRequestParams);
        }

    }

    /**
     * Divides by density and adds 0.5 without rounding, e.g. 1080 px at density 3 gives 360.5.
     */
    private float px2dp(float px) {
        float density = SDKBridge.getUnityPlayerActivity().getResources().getDisplayMetrics().density;
        return px / density + 0.5f;
    }

    /**
     * Removes the children and the container itself and nulls the field, so initView always
     * inflates a new container.
     */
    private void hideView() {
        if (mBannerContainer != null && mBannerContainer.getParent() != null) {
            if (mBannerContainer != null) {
                mBannerContainer.removeAllViews();
            }
            ((ViewGroup) mBannerContainer.getParent()).removeView((mBannerContainer));
            mBannerContainer = null;
        }
    }

    private void initView() {
        LogUtil.d("横幅 initView banerGravity:"+banerGravity);
        mBannerContainer = (FrameLayout) SDKBridge.getUnityPlayerActivity().getLayoutInflater().inflate(R.layout.hf_activity_banner, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        float metrics = InitManager.BANNER_METRICS;
        int horGravity;
        // Example: landscape width 2000 px and BANNER_METRICS 0.1 give 200 px margins on each
        // side, with the banner pinned left or right.
        if(metrics>0&&mConfiguration.orientation == mConfiguration.ORIENTATION_LANDSCAPE){
            int width = getUnityActivity().getResources().getDisplayMetrics().widthPixels;
            int margins = (int) (width*metrics);

            layoutParams.setMargins(margins, 0, margins, 0);
            horGravity = InitManager.BANNER_LEFT_METRICS?Gravity.LEFT:Gravity.RIGHT;
        }else{
            horGravity = Gravity.CENTER;
        }
        SDKBridge.getUnityPlayerActivity().addContentView(mBannerContainer, layoutParams);
        FrameLayout mBannerFrameLayout = (FrameLayout) mBannerContainer.findViewById(R.id.hf_activity_banner_container);
        // Vertical placement comes from the manifest meta value: "TOP" puts the banner at the top,
        // anything else at the bottom.
        String gravity = MetaValueUtils.getMetaValue(SDKBridge.getUnityPlayerActivity(),"sdk.banner.gravity");
        int verGravity = Gravity.BOTTOM;
        if("TOP".equals(gravity)){
            verGravity = Gravity.TOP;
        }
        FrameLayout.LayoutParams realLayoutParams = new FrameLayout.LayoutParams(banner_width, banner_height, verGravity|horGravity);
        mBannerFrameLayout.setLayoutParams(realLayoutParams);

    }

    private boolean isViewReady() {
        if (mBannerView != null && mBannerContainer != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        try {
            return isReady;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public double getTopEcpm() {
        return 0d;
    }

    @Override
    public void showAd() {
        AdTimerManager.startAutoBanner();
        showBanner();
    }

    @Override
    public void closeAd() {
        LogUtil.d("关闭横幅");
        if(!isInit){
            return;
        }
        if(mBannerContainer!=null){
            mBannerContainer.setVisibility(View.INVISIBLE);
        }
        setAdStatusChange(AdStatus.onCloseAd);
        AdTimerManager.delayLoadBanner(this);
    }

    /**
     * The container is rebuilt only after the init and ready checks pass.
     */
    private void showBanner() {
        if(!isInit){
            LogUtil.e("横幅没有初始化!!!");
            return;
        }
        if(!isReady()){
            LogUtil.e("横幅没有加载完成");
            // Not ready: instead of showing, a load is scheduled with delay 10.
            AdTimerManager.delayLoadBanner(this,10);
            return;
        }
        hideView();
        initView();
        if(mBannerContainer!=null){
            mBannerContainer.setVisibility(View.VISIBLE);
        }

        if (SDKBridge.getUnityPlayerActivity() == null || !isViewReady()) {
            return;
        }
        LogUtil.d("展示横幅");

        FrameLayout mBannerFrameLayout = (FrameLayout) mBannerContainer.findViewById(R.id.hf_activity_banner_container);
        // A gravity passed through loadAd(layoutParams) replaces the one computed in initView.
        if (mlayoutParams != null) {
            mBannerFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(banner_width, banner_height, mlayoutParams.gravity));
        }
        // Clears any previous content before the media template is attached.
        mBannerFrameLayout.removeAllViews();
        mBannerView.registerTemplateInteraction(mBannerFrameLayout);
        AdTimerManager.delayLoadBanner(this);
    }


}

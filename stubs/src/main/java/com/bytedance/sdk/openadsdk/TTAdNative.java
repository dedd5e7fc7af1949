// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Loads ads for a context. Each request answers on the main looper with the AdSlot's count of ads made for its code id
 * (they share one request id), or with error 40006 when the slot has no code id.
 */
public class TTAdNative {
    static final int NO_CODE_ID = 40006;

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<? extends TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    /** Makes one ad of a request. */
    private interface Maker<T> {
        T make(String requestId);
    }

    /** Answers one request: the error, or the made ads. */
    private interface Answer<T> {
        void answer(String error, List<T> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Answers later on the main looper with no network: a missing or empty code id gives an error,
     * otherwise exactly adCount ads that share one random request id.
     */
    private static <T> void request(AdSlot slot, Maker<T> maker, Answer<T> answer) {
        StandIn.post(() -> {
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                answer.answer("no code id", null);
                return;
            }
            String requestId = UUID.randomUUID().toString();
            List<T> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) ads.add(maker.make(requestId));
            answer.answer(null, ads);
        });
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        request(slot, id -> new CSJSplashAd(context, slot.codeId, id), (error, ads) -> {
            if (error != null) {
                listener.onSplashLoadFail(new CSJAdError(NO_CODE_ID, error));
                return;
            }
            // Load success and render success fire back to back here, both with the first ad.
            listener.onSplashLoadSuccess(ads.get(0));
            listener.onSplashRenderSuccess(ads.get(0));
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        request(slot, id -> new TTRewardVideoAd(slot.codeId, id), (error, ads) -> {
            if (error != null) {
                listener.onError(NO_CODE_ID, error);
                return;
            }
            listener.onRewardVideoAdLoad(ads.get(0));
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ads.get(0));
        });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        request(slot, id -> new TTDrawFeedAd(context, slot.codeId, id), (error, ads) -> {
            if (error != null) listener.onError(NO_CODE_ID, error);
            else listener.onDrawFeedAdLoad(ads);
        });
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        // Whether the ads are video comes only from the code id containing "video", ignoring case.
        boolean video = slot.codeId != null && slot.codeId.toLowerCase().contains("video");
        request(slot, id -> new TTNativeAd(context, slot.codeId, id, video), (error, ads) -> {
            if (error != null) listener.onError(NO_CODE_ID, error);
            else listener.onNativeAdLoad(ads);
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        boolean video = slot.codeId != null && slot.codeId.toLowerCase().contains("video");
        request(slot, id -> new TTFeedAd(context, slot.codeId, id, video), (error, ads) -> {
            if (error != null) listener.onError(NO_CODE_ID, error);
            else listener.onFeedAdLoad(ads);
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        request(slot, id -> new TTNativeExpressAd(context, slot, id), (error, ads) -> {
            if (error != null) listener.onError(NO_CODE_ID, error);
            else listener.onNativeExpressAdLoad(ads);
        });
    }

    /**
     * Banner and express draw requests reuse the native express path here.
     */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }
}

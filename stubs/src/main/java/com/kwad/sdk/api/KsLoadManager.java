// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: makes the ads of each request (as many
// as it asks for, at least one) and hands them to the listener on the main looper; a slot id that is not a positive
// number gets onError.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public class KsLoadManager {

    KsLoadManager() {
    }

    private static <T extends StandInAd> void load(KsScene scene, BiFunction<KsScene, Integer, T> maker,
                                                   BiConsumer<Integer, String> onError, Consumer<List<T>> onLoad) {
        // Only a slot id that is not positive fails, with code 400 posted to the main looper; the
        // SDK requests ads over the network, so it can fail on valid ids too.
        if (scene.posId <= 0) {
            StandInAd.post(() -> onError.accept(400, "posId must be a positive number: " + scene.posId));
            return;
        }
        List<T> ads = new ArrayList<>();
        // Always delivers max(1, adNum) ads, so adNum 0 still gets one and adNum 3 gets three,
        // unlike the SDK, which may fill fewer than asked.
        for (int i = 0; i < Math.max(1, scene.adNum); i++) {
            ads.add(maker.apply(scene, i));
        }
        StandInAd.post(() -> onLoad.accept(ads));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        load(scene, KsRewardVideoAd::new, listener::onError, ads -> {
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        load(scene, KsNativeAd::new, listener::onError, listener::onNativeAdLoad);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        load(scene, KsFeedAd::new, listener::onError, listener::onFeedAdLoad);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        load(scene, KsDrawAd::new, listener::onError, listener::onDrawAdLoad);
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        load(scene, KsFullScreenVideoAd::new, listener::onError, ads -> {
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, KsInterstitialAd::new, listener::onError, ads -> {
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        load(scene, KsSplashScreenAd::new, listener::onError, ads -> {
            listener.onRequestResult(ads.size());
            listener.onSplashScreenAdLoad(ads.get(0));
        });
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface NativeAdListener {

        void onError(int code, String message);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FeedAdListener {

        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface DrawAdListener {

        void onDrawAdLoad(List<KsDrawAd> ads);

        void onError(int code, String message);
    }

    public interface FullScreenVideoAdListener {

        void onError(int code, String message);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {

        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {

        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}

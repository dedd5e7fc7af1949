// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Feed requests for one slot. Each load answers on the main looper with one ad made for the slot: onNativeLoad, or
 * onNoAd when no slot id is given. A bidding request's bid floor becomes the ad's price.
 */
public class BaiduNativeManager {

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    private final Context context;
    private final String adPlaceId;
    private int bidFloor;

    public BaiduNativeManager(Context context, String adPlaceId, boolean cacheVideo, int timeoutMillis) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setAppSid(String appSid) {
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        BiddingAd.post(() -> {
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onNoAd(-1, "no ad place id");
                return;
            }
            NativeResponse ad = new NativeResponse(adPlaceId);
            ad.setBidFloor(bidFloor);
            listener.onNativeLoad(Collections.singletonList(ad));
            if (ad.getMaterialType() == NativeResponse.MaterialType.VIDEO) listener.onVideoDownloadSuccess();
        });
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        BiddingAd.post(() -> {
            if (adPlaceId == null || adPlaceId.isEmpty()) {
                listener.onNoAd(-1, "no ad place id");
                return;
            }
            ExpressResponse ad = new ExpressResponse(context, adPlaceId);
            ad.setBidFloor(bidFloor);
            listener.onNativeLoad(Collections.singletonList(ad));
        });
    }
}

package com.reyun.tracking.sdk;

import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Reyun tracking SDK: keeps the key and channel it was started with and, once started, every call
 * it is given in {@link #events} as "name key=value ..." lines; calls made before {@link #initWithKeyAndChannelId}
 * are dropped, as the SDK has nowhere to send them.
 */
public class Tracking {

    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static String appKey;
    public static String channelId;
    public static int initCount;

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Tracking.appKey = appKey;
        Tracking.channelId = channelId;
        initCount++;
    }

    public static void setRegisterWithAccountID(String accountId) {
        keep("register accountId=" + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        keep("payment transactionId=" + transactionId + " paymentType=" + paymentType + " currencyType=" + currencyType
                + " currencyAmount=" + currencyAmount);
    }

    public static void setEvent(String eventName, Map<String, String> params) {
        keep("event " + eventName + " " + params);
    }

    public static void setAdShow(String adPlatform, String adId, double ecpm, String showId) {
        keep("adShow adPlatform=" + adPlatform + " adId=" + adId + " ecpm=" + ecpm + " showId=" + showId);
    }

    public static void setAdClick(String adPlatform, String adId, String showId) {
        keep("adClick adPlatform=" + adPlatform + " adId=" + adId + " showId=" + showId);
    }

    private static void keep(String event) {
        if (initCount > 0) {
            events.add(event);
        }
    }
}

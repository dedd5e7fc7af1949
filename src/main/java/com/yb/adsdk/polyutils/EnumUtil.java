/*
 * Groups the enum types passed around the SDK: payment channels, ad networks, ad formats, revenue
 * metrics, platforms and anti-addiction levels. @Keep on each one keeps them through code
 * shrinking, so their names stay as written.
 */
package com.yb.adsdk.polyutils;

import androidx.annotation.Keep;

@Keep
public class EnumUtil {
    @Keep
    public enum PayType{
        None, WeChatH5, AliPayH5,UnionPayH5, WeChatScan, WeChatSub,
    }
    @Keep
    public enum NetWork {
        bytedance, qq, mintegral, topon, kuaishou, sigmob, oppo, mobrain, two, xiaomi,tobid,aone
    }
    @Keep
    public enum AdType {
        InterImage, InterVideo, RewardVideo, Banner, Splash, Native, Information, DrawNative, BannerNative
    }

    @Keep
    public enum CoreMono{
        IPU,ECPM,LTV
    }
    @Keep
    public enum Platform{
        oppo,xiaomi
    }
    @Keep
    public enum AntiAddictLv{
        None,Low,High
    }
}

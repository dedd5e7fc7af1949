/*
 * Copies display metadata for a Baidu interstitial or reward-video ad into a MobAnalysisParams by
 * reading named fields through ReflectionHelper. Both methods walk the same chain of nested fields
 * to reach a JSONObject and take the first entry of its "ad" array. They map the known keys onto
 * the params, then check whether the advertised package is installed. The two walks differ only in
 * the first field name and in the class used to look up "f". Any throwable along the way gives
 * null rather than a partly filled result.
 */
package ybad;

import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction;
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams;
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;

import kotlin.Result;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdParamsExtractor {
    
    /**
     * Single shared instance; the class keeps no state of its own, so calls do not affect each
     * other.
     */
    public static final AdParamsExtractor INSTANCE = new AdParamsExtractor();

    /**
     * Returns null for a null ad, for a null first field, or when anything throws. If a later link
     * in the chain is null, or the JSON has no usable first entry, it returns an empty params
     * object instead, so a non-null result does not mean any metadata was found.
     */
    public final MobAnalysisParams extractInterstitialParams(ExpressInterstitialAd expressInterstitialAd) {
        Object result;
        if (expressInterstitialAd == null) {
            return null;
        }
        MobAnalysisParams mobAnalysisParams = new MobAnalysisParams();
        try {
            Result.Companion companion = Result.Companion;
            // The walk starts at a field declared on the ad's runtime class; only this first link
            // being null ends the method with null.
            Object fieldValue = ReflectionHelper.INSTANCE.getFieldValue(expressInterstitialAd, expressInterstitialAd.getClass(), "mNativeInterstitialAdProd");
            Object fieldValue2 = fieldValue;
            if (fieldValue2 == null) {
                return null;
            }
            // This link is looked up on the superclass of the held object, so it depends on the
            // class hierarchy and not only on the runtime class.
            Object fieldValue3 = ReflectionHelper.INSTANCE.getFieldValue(fieldValue2, fieldValue2.getClass().getSuperclass(), "k");
            if (fieldValue3 != null) {
                Object fieldValue4 = ReflectionHelper.INSTANCE.getFieldValue(fieldValue3, fieldValue3.getClass(), "adProdTemplate");
                if (fieldValue4 != null) {
                    Object fieldValue5 = ReflectionHelper.INSTANCE.getFieldValue(fieldValue4, fieldValue4.getClass(), "f");
                    if (fieldValue5 != null) {
                        Object fieldValue6 = ReflectionHelper.INSTANCE.getFieldValue(fieldValue5, fieldValue5.getClass(), "p");
                        // The instanceof check keeps a non-JSON value away from the cast; such a
                        // value leaves the params empty.
                        if (fieldValue6 != null && (fieldValue6 instanceof JSONObject)) {
                            // getJSONArray throws when "ad" is missing or is not an array; the
                            // catch then turns the whole result into null.
                            JSONArray jsonArray = ((JSONObject) fieldValue6).getJSONArray("ad");
                            // isNull(0) is also true for an empty array, so an empty "ad" array is
                            // skipped without an index error.
                            if (jsonArray != null && !jsonArray.isNull(0)) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonArray.getJSONObject(0)");
                                // Each key is copied only when present, so an absent key leaves
                                // the matching property untouched by this method.
                                if (jsonObject.has("tit")) {
                                    String string = jsonObject.getString("tit");
                                    Intrinsics.checkNotNullExpressionValue(string, "jsonObject.getString(\"tit\")");
                                    mobAnalysisParams.setTitle(string);
                                }
                                if (jsonObject.has("desc")) {
                                    String string2 = jsonObject.getString("desc");
                                    Intrinsics.checkNotNullExpressionValue(string2, "jsonObject.getString(\"desc\")");
                                    mobAnalysisParams.setDescription(string2);
                                }
                                if (jsonObject.has("appname")) {
                                    mobAnalysisParams.setAppName(jsonObject.getString("appname"));
                                }
                                if (jsonObject.has("icon")) {
                                    mobAnalysisParams.setAppIcon(jsonObject.getString("icon"));
                                }
                                // Interaction type is always set here. An "act" value of 2 maps to
                                // download; any other value, or a missing key, maps to browse, so
                                // act=1 gives ACTION_BROWSE. A non-numeric "act" makes getInt
                                // throw, which nulls the result.
                                mobAnalysisParams.setInteractionType(jsonObject.has("act") && jsonObject.getInt("act") == 2 ? MobAnalysisInteraction.ACTION_DOWNLOAD : MobAnalysisInteraction.ACTION_BROWSE);
                                if (jsonObject.has("pk")) {
                                    mobAnalysisParams.setAppPackageName(jsonObject.getString("pk"));
                                }
                                if (jsonObject.has("app_version")) {
                                    mobAnalysisParams.setAppVersionName(jsonObject.getString("app_version"));
                                }
                                if (jsonObject.has("publisher")) {
                                    mobAnalysisParams.setAppDeveloperName(jsonObject.getString("publisher"));
                                }
                                if (jsonObject.has("privacy_link")) {
                                    mobAnalysisParams.setAppPrivacyLink(jsonObject.getString("privacy_link"));
                                }
                                if (jsonObject.has("permission_link")) {
                                    mobAnalysisParams.setAppPermissionLink(jsonObject.getString("permission_link"));
                                }
                                if (jsonObject.has("tit_c")) {
                                    mobAnalysisParams.setMediaSourceName(jsonObject.getString("tit_c"));
                                }
                                // The install check runs only when the package name is non-empty,
                                // so ads without a "pk" value skip it.
                                CharSequence appPackageName = mobAnalysisParams.getAppPackageName();
                                if (appPackageName != null && appPackageName.length() != 0) {
                                    mobAnalysisParams.setAppInstalled(MobMediaCommonHelper.INSTANCE.isPackageInstalled(mobAnalysisParams.getAppPackageName()));
                                }
                            }
                        }
                    }
                }
            }
            result = mobAnalysisParams;
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            // Throwing at any step discards the params built so far, including fields already
            // copied.
            result = null;
        }
        return (MobAnalysisParams) result;
    }

    /**
     * Follows the same steps and the same null and catch rules as extractInterstitialParams. Only
     * the starting field and the class used for the "f" lookup differ.
     */
    public final MobAnalysisParams extractRewardParams(RewardVideoAd rewardVideoAd) {
        Object result;
        if (rewardVideoAd == null) {
            return null;
        }
        MobAnalysisParams mobAnalysisParams = new MobAnalysisParams();
        try {
            Result.Companion companion = Result.Companion;
            // Reward ads start from "mAdProd" instead of the interstitial's starting field.
            Object fieldValue = ReflectionHelper.INSTANCE.getFieldValue(rewardVideoAd, rewardVideoAd.getClass(), "mAdProd");
            Object fieldValue2 = fieldValue;
            if (fieldValue2 == null) {
                return null;
            }
            Object fieldValue3 = ReflectionHelper.INSTANCE.getFieldValue(fieldValue2, fieldValue2.getClass().getSuperclass(), "k");
            if (fieldValue3 != null) {
                Object fieldValue4 = ReflectionHelper.INSTANCE.getFieldValue(fieldValue3, fieldValue3.getClass(), "adProdTemplate");
                if (fieldValue4 != null) {
                    // Unlike the interstitial walk, "f" is looked up on the superclass of the
                    // template object here.
                    Object fieldValue5 = ReflectionHelper.INSTANCE.getFieldValue(fieldValue4, fieldValue4.getClass().getSuperclass(), "f");
                    if (fieldValue5 != null) {
                        Object fieldValue6 = ReflectionHelper.INSTANCE.getFieldValue(fieldValue5, fieldValue5.getClass(), "p");
                        if (fieldValue6 != null && (fieldValue6 instanceof JSONObject)) {
                            JSONArray jsonArray = ((JSONObject) fieldValue6).getJSONArray("ad");
                            if (jsonArray != null && !jsonArray.isNull(0)) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonArray.getJSONObject(0)");
                                if (jsonObject.has("tit")) {
                                    String string = jsonObject.getString("tit");
                                    Intrinsics.checkNotNullExpressionValue(string, "jsonObject.getString(\"tit\")");
                                    mobAnalysisParams.setTitle(string);
                                }
                                if (jsonObject.has("desc")) {
                                    String string2 = jsonObject.getString("desc");
                                    Intrinsics.checkNotNullExpressionValue(string2, "jsonObject.getString(\"desc\")");
                                    mobAnalysisParams.setDescription(string2);
                                }
                                if (jsonObject.has("appname")) {
                                    mobAnalysisParams.setAppName(jsonObject.getString("appname"));
                                }
                                if (jsonObject.has("icon")) {
                                    mobAnalysisParams.setAppIcon(jsonObject.getString("icon"));
                                }
                                mobAnalysisParams.setInteractionType(jsonObject.has("act") && jsonObject.getInt("act") == 2 ? MobAnalysisInteraction.ACTION_DOWNLOAD : MobAnalysisInteraction.ACTION_BROWSE);
                                if (jsonObject.has("pk")) {
                                    mobAnalysisParams.setAppPackageName(jsonObject.getString("pk"));
                                }
                                if (jsonObject.has("app_version")) {
                                    mobAnalysisParams.setAppVersionName(jsonObject.getString("app_version"));
                                }
                                if (jsonObject.has("publisher")) {
                                    mobAnalysisParams.setAppDeveloperName(jsonObject.getString("publisher"));
                                }
                                if (jsonObject.has("privacy_link")) {
                                    mobAnalysisParams.setAppPrivacyLink(jsonObject.getString("privacy_link"));
                                }
                                if (jsonObject.has("permission_link")) {
                                    mobAnalysisParams.setAppPermissionLink(jsonObject.getString("permission_link"));
                                }
                                if (jsonObject.has("tit_c")) {
                                    mobAnalysisParams.setMediaSourceName(jsonObject.getString("tit_c"));
                                }
                                CharSequence appPackageName = mobAnalysisParams.getAppPackageName();
                                if (appPackageName != null && appPackageName.length() != 0) {
                                    mobAnalysisParams.setAppInstalled(MobMediaCommonHelper.INSTANCE.isPackageInstalled(mobAnalysisParams.getAppPackageName()));
                                }
                            }
                        }
                    }
                }
            }
            result = mobAnalysisParams;
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = null;
        }
        return (MobAnalysisParams) result;
    }
}

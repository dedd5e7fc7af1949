/*
 * Holds the descriptive and app details of one ad together with its interaction type, and checks
 * whether they are complete enough for particular uses. checkCtrParamsValidity and
 * checkCvrParamsValidity decide mainly by interaction type. checkInstallParams requires eight
 * app-detail fields to be non-empty, and transformMediaAppInfo copies those same eight fields into
 * an immutable MobMediaAppInfo. All state is plain mutable fields set through setters, so each
 * check reflects whatever was set before it is called; no call order is enforced.
 */
package com.lantarel.mob.basic.bean.analysis;

import com.lantarel.mob.basic.bean.other.MobMediaAppInfo;

import java.io.Serializable;
import java.util.HashSet;

import ybad.x9;

/**
 * @{hide}
 */
public final class MobAnalysisParams implements Serializable {

    private String appDeveloperName;
    /**
     * Not read by any check here and not carried into MobMediaAppInfo by transformMediaAppInfo.
     */
    private String appFunctionDescLink;
    private String appIcon;
    private boolean appInstalled;
    private String appName;
    private String appPackageName;
    private String appPermissionLink;
    private String appPrivacyLink;
    private String appVersionName;
    /**
     * A true liveMedia, or a non-empty livePromotionId, makes a browse ad fail
     * checkCvrParamsValidity.
     */
    private boolean liveMedia;
    private String livePromotionId;
    /**
     * Compared against ignoreSourceNames in checkCvrParamsValidity; a null or empty name skips
     * that comparison.
     */
    private String mediaSourceName;
    /**@{hide public}**/
    private String title = "";
    /**@{hide public}**/
    private String description = "";

    /**
     * Starts as ACTION_UNKNOWN, for which both the CTR and CVR checks return false until a browse
     * or download type is set; setting null also makes both return false.
     */
    private MobAnalysisInteraction interactionType = MobAnalysisInteraction.ACTION_UNKNOWN;
    // 忽略的广源名称
    private HashSet<String> ignoreSourceNames = new HashSet<>();

    /**
     * Returns true for any browse ad whatever its other fields, and for a download ad only when
     * appPackageName is non-null and non-empty; e.g. ACTION_DOWNLOAD with appPackageName "" gives
     * false. Call-phone and unknown types fall to the default and return false.
     */
    public final boolean checkCtrParamsValidity() {
        if (this.interactionType == null) {
            return false;
        }
        switch (this.interactionType) {
            case ACTION_BROWSE: {
                return true;
            }

            case ACTION_DOWNLOAD: {
                // app广告
                if (this.appPackageName == null) {
                    return false;
                }
                if (this.appPackageName.length() != 0) {
                    return true;
                }
                return false;
            }

            default:
                return false;
        }
    }

    /**
     * Stricter than the CTR check for browse ads: liveMedia must be false, livePromotionId null or
     * empty, and the media source must not be rejected by the ignore-name lookup. For example
     * liveMedia=false, livePromotionId="" and mediaSourceName=null pass. Download ads use the same
     * package-name rule as the CTR check; other types return false.
     */
    public final boolean checkCvrParamsValidity() {
        if (this.interactionType == null) {
            return false;
        }
        switch (this.interactionType) {
            case ACTION_BROWSE: {
                if (this.liveMedia) {
                    return false;
                }
                if (this.livePromotionId != null
                        && !(this.livePromotionId.length() == 0)) {
                    return false;
                }
                // 广源名称在忽略名单中时无效
                if (this.mediaSourceName != null
                        && !(this.mediaSourceName.length() == 0)
                        && !this.ignoreSourceNames.isEmpty()
                        && x9.F(this.ignoreSourceNames, this.mediaSourceName)) {
                    return false;
                }
                return true;

            }

            case ACTION_DOWNLOAD: {
                // app广告
                if (this.appPackageName == null) {
                    return false;
                }
                if (this.appPackageName.length() != 0) {
                    return true;
                }
                return false;
            }

            default:
                return false;
        }
    }

    /**
     * Requires appName, description, appIcon, appPackageName, appDeveloperName, appVersionName,
     * appPrivacyLink and appPermissionLink all to be non-empty. These are the eight fields
     * MobMediaAppInfo.checkParamsValidity tests after transformMediaAppInfo, so a true result here
     * means the converted object passes too. The nested ifs fall through to the final false as
     * soon as one field is null or empty.
     */
    public final boolean checkInstallParams() {
        if (this.appName == null) {
            return false;
        }
        if (!(this.appName.length() == 0)) {
            // Unlike the other fields, description is read without a null check, so it must hold a
            // string; it starts as "" and an empty value fails here.
            if (!(this.description.length() > 0)) {
                return false;
            }
            if (this.appIcon == null) {
                return false;
            }
            if (!(this.appIcon.length() == 0)) {
                if (!(this.appPackageName == null)) {
                    if (!(this.appPackageName.length() == 0)) {
                        if (this.appDeveloperName == null) {
                            return false;
                        }
                        if (!(this.appDeveloperName.length() == 0)) {
                            if (!(this.appVersionName == null)) {
                                if (!(this.appVersionName.length() == 0)) {
                                    if (!(this.appPrivacyLink == null)) {
                                        if (!(this.appPrivacyLink.length() == 0)) {
                                            return !(this.appPermissionLink == null) && !(this.appPermissionLink.length() == 0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public final String getAppDeveloperName() {
        return this.appDeveloperName;
    }

    public final String getAppFunctionDescLink() {
        return this.appFunctionDescLink;
    }

    public final String getAppIcon() {
        return this.appIcon;
    }

    public final boolean getAppInstalled() {
        return this.appInstalled;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getAppPackageName() {
        return this.appPackageName;
    }

    public final String getAppPermissionLink() {
        return this.appPermissionLink;
    }

    public final String getAppPrivacyLink() {
        return this.appPrivacyLink;
    }

    public final String getAppVersionName() {
        return this.appVersionName;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * Returns the stored set itself, so changes made through the result alter what
     * checkCvrParamsValidity compares against.
     */
    public final HashSet<String> getIgnoreSourceNames() {
        return this.ignoreSourceNames;
    }

    public final MobAnalysisInteraction getInteractionType() {
        return this.interactionType;
    }

    public final boolean getLiveMedia() {
        return this.liveMedia;
    }

    public final String getLivePromotionId() {
        return this.livePromotionId;
    }

    public final String getMediaSourceName() {
        return this.mediaSourceName;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setAppDeveloperName(String appDeveloperName) {
        this.appDeveloperName = appDeveloperName;
    }

    public final void setAppFunctionDescLink(String appFunctionDescLink) {
        this.appFunctionDescLink = appFunctionDescLink;
    }

    public final void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public final void setAppInstalled(boolean appInstalled) {
        this.appInstalled = appInstalled;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public final void setAppPermissionLink(String appPermissionLink) {
        this.appPermissionLink = appPermissionLink;
    }

    public final void setAppPrivacyLink(String appPrivacyLink) {
        this.appPrivacyLink = appPrivacyLink;
    }

    public final void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the given set by reference; checkCvrParamsValidity calls isEmpty on it for browse ads
     * with a source name, so it is expected to be non-null.
     */
    public final void setIgnoreSourceNames(HashSet<String> ignoreSourceNames) {
        this.ignoreSourceNames = ignoreSourceNames;
    }

    public final void setInteractionType(MobAnalysisInteraction interactionType) {
        this.interactionType = interactionType;
    }

    public final void setLiveMedia(boolean liveMedia) {
        this.liveMedia = liveMedia;
    }

    public final void setLivePromotionId(String livePromotionId) {
        this.livePromotionId = livePromotionId;
    }

    public final void setMediaSourceName(String mediaSourceName) {
        this.mediaSourceName = mediaSourceName;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "MobAnalysisParams(title='" + this.title + "', description='" + this.description +
                "', liveMedia=" + this.liveMedia + ", appName=" +
                this.appName + ", appIcon=" + this.appIcon + ", appInstalled=" + this.appInstalled +
                ", appPackageName=" + this.appPackageName + ", appVersionName=" +
                this.appVersionName + ", appDeveloperName=" + this.appDeveloperName +
                ", appPrivacyLink=" + this.appPrivacyLink + ", appPermissionLink=" +
                this.appPermissionLink + ", mediaSourceName=" + this.mediaSourceName +
                ", interactionType=" + this.interactionType + ", ignoreSourceNames=" + this.ignoreSourceNames + ")";
    }

    /**
     * Maps description to desc and appDeveloperName to companyName. Title, the live fields,
     * appInstalled, the source fields, interactionType and appFunctionDescLink are not carried
     * over. The eight values are passed straight through, so nulls stay null.
     */
    public final MobMediaAppInfo transformMediaAppInfo() {
        return new MobMediaAppInfo(

                this.appName, this.description, this.appIcon, this.appPackageName,
                this.appDeveloperName, this.appVersionName, this.appPrivacyLink,
                this.appPermissionLink);
    }

}

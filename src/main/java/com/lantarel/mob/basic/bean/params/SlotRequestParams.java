/*
 * Carries per-request options for a slot: splash timing and container, accepted image and view
 * sizes, video play and download-dialog policies, and reward and skip UI flags. Every option is a
 * plain field with a getter and setter that neither validates input nor touches other state. A
 * value read back is exactly what was last set, or else the field's default. String and int policy
 * options are meant to take the public constants declared here, but any value is accepted. The
 * splash container view is transient and does not survive serialization.
 */
package com.lantarel.mob.basic.bean.params;

import android.view.ViewGroup;

import java.io.Serializable;

import ybad.SlotExtra;

public final class SlotRequestParams implements Serializable {

    /**
     * The forward reference to DOWNLOAD_CONFIRM_SHOW_NEVER compiles because static final
     * compile-time constants are inlined, so the default is 1.
     */
    private int showDownloadConfirmDialogType = DOWNLOAD_CONFIRM_SHOW_NEVER;
    private boolean showPromptDialogWhenSkip;
    private String mediaLoadType = MOB_MEDIA_LOAD_TYPE_LOAD;
    /**
     * Defaults to 3500; setSplashFetchDelay stores any long, including zero or negative values,
     * unchanged.
     */
    private long splashFetchDelay = 3500;
    private boolean splashFullScreenShow;

    public static final Companion Companion = new Companion();

    public static final class Companion {

    }

    /**
     * Policies are Strings, so compare values read back with equals rather than ==.
     */
    public static final String VIDEO_AUTO_PLAY_POLICY_NEVER = "NEVER";
    public static final String VIDEO_AUTO_PLAY_POLICY_WIFI = "WIFI";
    public static final String VIDEO_AUTO_PLAY_POLICY_ALWAYS = "ALWAYS";
    private boolean videoMutePlay = false;
    private String videoAutoPlay = VIDEO_AUTO_PLAY_POLICY_ALWAYS;

    public static final String MOB_MEDIA_LOAD_TYPE_LOAD = "LOAD";
    public static final String MOB_MEDIA_LOAD_TYPE_PRELOAD = "PRELOAD";
    public static final String MOB_MEDIA_LOAD_TYPE_UNKNOWN = "UNKNOWN";

    /**
     * Codes run 1 to 4, and NEVER (1) is the default for showDownloadConfirmDialogType.
     */
    public final static int DOWNLOAD_CONFIRM_SHOW_NEVER = 1;
    public final static int DOWNLOAD_CONFIRM_SHOW_ALWAYS = 2;
    public final static int DOWNLOAD_CONFIRM_SHOW_WIFI = 3;
    public final static int DOWNLOAD_CONFIRM_SHOW_MOBILE = 4;


    /**
     * Defaults to 0 until set.
     */
    private int mediaOrderCashBackAmount;


    private boolean forceShowDownloadDialog = true;
    //是否显示激励视频倒计时，默认显示

    private boolean showRewardCountDownView = true;

    /**
     * Defaults of 640 by 320 give a 2:1 ratio; the setters accept any int without bounds.
     */
    private int imageAcceptedWidth = 640;

    private int imageAcceptedHeight = 320;

    /**
     * These start at -1 rather than 0, so an unset size stays distinguishable from any positive
     * size; the setters store any float.
     */
    private float viewAcceptedWidth = -1;
    private float viewAcceptedHeight = -1;

    private float splashViewAcceptedWidth = -1;
    private float splashViewAcceptedHeight = -1;

    /**
     * Transient, so the view is skipped by Java serialization and reads back as null on a
     * deserialized copy.
     */
    private transient android.view.ViewGroup splashContainerView;

    // Never read or written; the accessors below ignore it.
    private SlotExtra slotRequestExtra;

    public float getViewAcceptedWidth() {
        return viewAcceptedWidth;
    }

    public void setViewAcceptedWidth(float viewAcceptedWidth) {
        this.viewAcceptedWidth = viewAcceptedWidth;
    }

    public float getViewAcceptedHeight() {
        return viewAcceptedHeight;
    }

    public void setViewAcceptedHeight(float viewAcceptedHeight) {
        this.viewAcceptedHeight = viewAcceptedHeight;
    }

    public float getSplashViewAcceptedWidth() {
        return splashViewAcceptedWidth;
    }

    public void setSplashViewAcceptedWidth(float splashViewAcceptedWidth) {
        this.splashViewAcceptedWidth = splashViewAcceptedWidth;
    }

    public float getSplashViewAcceptedHeight() {
        return splashViewAcceptedHeight;
    }

    public void setSplashViewAcceptedHeight(float splashViewAcceptedHeight) {
        this.splashViewAcceptedHeight = splashViewAcceptedHeight;
    }

    public ViewGroup getSplashContainerView() {
        return splashContainerView;
    }

    public void setSplashContainerView(ViewGroup splashContainerView) {
        this.splashContainerView = splashContainerView;
    }

    public SlotExtra getSlotRequestExtra() {
        return null;
    }

    public void setSlotRequestExtra(SlotExtra slotRequestExtra) {
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }

    public void setImageAcceptedWidth(int imageAcceptedWidth) {
        this.imageAcceptedWidth = imageAcceptedWidth;
    }

    public int getImageAcceptedHeight() {
        return imageAcceptedHeight;
    }

    public void setImageAcceptedHeight(int imageAcceptedHeight) {
        this.imageAcceptedHeight = imageAcceptedHeight;
    }

    public boolean getShowPromptDialogWhenSkip() {
        return showPromptDialogWhenSkip;
    }

    /**
     * 设置点击跳过按钮时是否需要弹窗询问是否真的要跳过广告，默认为false.
     *
     * @param showPromptDialogWhenSkip true 弹窗询问, false 不弹窗询问，直接跳过.
     */
    public void setShowPromptDialogWhenSkip(boolean showPromptDialogWhenSkip) {
        this.showPromptDialogWhenSkip = showPromptDialogWhenSkip;
    }

    public boolean getForceShowDownloadDialog() {
        return forceShowDownloadDialog;
    }

    /**
     * Independent of showDownloadConfirmDialogType; setting one never changes the other. Defaults
     * to true.
     */
    public void setForceShowDownloadDialog(boolean forceShowDownloadDialog) {
        this.forceShowDownloadDialog = forceShowDownloadDialog;
    }


    public boolean getSplashFullScreenShow() {
        return splashFullScreenShow;
    }

    public void setSplashFullScreenShow(boolean splashFullScreenShow) {
        this.splashFullScreenShow = splashFullScreenShow;
    }

    public String getMediaLoadType() {
        return mediaLoadType;
    }

    /**
     * 设置素材加载类型, 默认为load
     *
     * @param mobMediaLoadType see static MOB_MEDIA_LOAD_TYPE_*
     */
    public void setMediaLoadType(String mobMediaLoadType) {
        // The input is not checked against the constants. For example, setMediaLoadType("preload")
        // is stored as given and will not equal MOB_MEDIA_LOAD_TYPE_PRELOAD.
        this.mediaLoadType = mobMediaLoadType;
    }


    public boolean getShowRewardCountDownView() {
        return showRewardCountDownView;
    }

    public void setShowRewardCountDownView(boolean showRewardCountDownView) {
        this.showRewardCountDownView = showRewardCountDownView;
    }

    public String getVideoAutoPlay() {
        return videoAutoPlay;
    }

    /**
     * 设置自动播放策略
     *
     * @param policy see static VIDEO_AUTO_PLAY_POLICY_*
     */
    public void setVideoAutoPlay(String policy) {
        // Stored without validation. Any string other than NEVER, WIFI or ALWAYS is kept as is.
        this.videoAutoPlay = policy;
    }


    public boolean getVideoMutePlay() {
        return videoMutePlay;
    }


    public void setVideoMutePlay(boolean videoMutePlay) {
        this.videoMutePlay = videoMutePlay;
    }


    public int getShowDownloadConfirmDialogType() {
        return this.showDownloadConfirmDialogType;
    }

    public void setShowDownloadConfirmDialogType(int type) {
        // Any int is stored, so values outside 1 to 4, such as 0 or 5, are kept unchanged.
        this.showDownloadConfirmDialogType = type;
    }

    public long getSplashFetchDelay() {
        return splashFetchDelay;
    }

    public void setSplashFetchDelay(long fecthDelay) {
        splashFetchDelay = fecthDelay;
    }


    public int getMediaOrderCashBackAmount() {
        return mediaOrderCashBackAmount;
    }

    public void setMediaOrderCashBackAmount(int mediaOrderCashBackAmount) {
        this.mediaOrderCashBackAmount = mediaOrderCashBackAmount;
    }
}

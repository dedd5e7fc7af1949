package com.lantarel.mob.basic.media.common.listener;

import androidx.annotation.Keep;

/**
 * 功能描述：广告下载监听
 */
@Keep
public class MobMediaDownloadListener {

    /**
     下载中(包含下载开始)
     @param totalBytes 文件总大小
     @param receiveBytes 已下载大小
     @param appName 文件名
     @param appIcon app图标
     */
    public void downloadActive(long totalBytes, long receiveBytes, String appName, String appIcon) {}

    /**
     下载暂停
     @param totalBytes 文件总大小
     @param receiveBytes 已下载大小
     @param appName 文件名
     @param appIcon app图标
     */
    public void downloadPaused(long totalBytes, long receiveBytes, String appName, String appIcon) {}

    /**
     下载失败
     @param totalBytes 下载总大小
     @param receiveBytes 已下载大小
     @param appName 文件名
     @param appIcon app图标
     */
    public void downloadFailed(long totalBytes, long receiveBytes, String appName, String appIcon) {}

    /**
     下载完成
     @param totalBytes 文件总大小
     @param appName 文件名
     @param appIcon app图标
     */
    public void downloadFinished(long totalBytes, String appName, String appIcon) {}

    /**
     下载等待操作
     */
    public void downloadIdle() {}

    /**
     安装完成
     @param appName 安装包名称
     @param appIcon 安装图标
     */
    public void appInstalled(String appName, String appIcon) {}
}

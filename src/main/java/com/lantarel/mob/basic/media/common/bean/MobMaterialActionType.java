package com.lantarel.mob.basic.media.common.bean;

/**
 * 功能描述：物料广告动作类型,点击图片下载、安装app 或 重定向
 */
public enum MobMaterialActionType {

    /** 点击图片 app下载 */
    ACTION_DOWNLOAD,

    /** 点击查看信息 */
    ACTION_INFO,

    /** 点击图片 深度链接跳转 */
    ACTION_DEEP_LINK,

    /** 物料打电话 */
    ACTION_CALL_PHONE,

    /** 未知广告动作 */
    ACTION_UNKNOWN
}

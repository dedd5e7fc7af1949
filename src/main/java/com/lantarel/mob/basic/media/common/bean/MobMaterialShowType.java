package com.lantarel.mob.basic.media.common.bean;

/**
 * 功能描述：物料广告展示类型,文字、大图、小图等
 */
public enum MobMaterialShowType {

    /** 视频广告 */
    TYPE_VIDEO,

    /** HTML广告 */
    TYPE_HTML,

    /** 直播广告 */
    TYPE_LIVE,

    /** 普通广告 */
    TYPE_NORMAL,

    /** 大图模式 */
    TYPE_LARGE_PICTURE,

    /** 小图模式 */
    TYPE_SMALL_PICTURE,

    /** 组图模式 */
    TYPE_GROUP_PICTURES,

    /** 未知广告类型 */
    TYPE_UNKNOWN
}

package com.lantarel.mob.basic.media.common.bean;

/**
 * 功能描述：获取的广告对象类型，素材或者模板
 */
public enum MobMediaReadType {

    /** 自渲染 */
    TYPE_MATERIAL,

    /** 模板渲染 */
    TYPE_TEMPLATE,

    /** 未知广告渲染类型 */
    TYPE_UNKNOWN
}

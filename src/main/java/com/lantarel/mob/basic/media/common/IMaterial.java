package com.lantarel.mob.basic.media.common;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType;
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType;

import java.util.ArrayList;

/**
 * 功能描述：物料广告
 */
public interface IMaterial {

    /**
     * 获取物料展示类型，文字、大图、小图等
     */
    @Keep
    MobMaterialShowType getMaterialShowType();

    /**
     * 获取物料动作类型，点击图片下载、安装app 或 重定向
     */
    @Keep
    MobMaterialActionType getMaterialActionType();

    /**
     * 获取广告物料的图片地址
     */
    @Keep
    String getImage();

    /**
     * 获取广告列表图片地址
     */
    @Keep
    ArrayList<String> getImages();

    /**
     * 获取广告的app图标
     */
    @Keep
    String getIcon();

    /**
     * 获取广告的标题
     */
    @Keep
    String getTitle();

    /**
     * 获取广告的描述
     */
    @Keep
    String getDescription();

    /**
     * 获取广告行动文字
     */
    @Keep
    String getRecommendActionText();

    /**
     * 获取APP的名称
     *
     * @return 物料，APP的名称
     */
    @Keep
    String getAppName();

    /**
     * 获取APP的发行者
     *
     * @return 物料，APP的发行者
     */
    @Keep
    String getPublisher();

    /**
     * 获取APP的版本
     *
     * @return 物料，APP的版本
     */
    @Keep
    String getVersionName();

    /**
     * 获取APP的包名
     *
     * @return 物料，APP的包名
     */
    @Keep
    String getPackageName();

    /**
     * 获取功能介绍
     *
     * @return 获取功能介绍连接
     */
    @Keep
    String getFunctionDescLink();

    /**
     * 获取隐私条款
     *
     * @return APP的隐私条款连接
     */
    @Keep
    String getPrivacyLink();

    /**
     * 获取权限列表
     *
     * @return 权限列表
     */
    @Keep
    String getPermissionLink();
}

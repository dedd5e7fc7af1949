/*
 * Declares a feed ad that exposes its material fields through IMaterial and reports whether it is
 * self-rendered or template-rendered. A caller wires it up by registering either a template
 * container or its own root, click and creative views, and it can attach download and video
 * listeners. It also holds a readable and replaceable error callback that takes a String and an
 * Integer.
 */
package com.lantarel.mob.basic.media.listFlow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.media.IMob;
import com.lantarel.mob.basic.media.common.IMaterial;
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType;
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener;
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * 功能描述：信息流广告
 */
public interface IListFlowMedia extends IMaterial, IMob {

    boolean isReady2();

    Function2<String, Integer, Unit> getErrorCallback();

    /**
     * The wildcards let a wider function be stored, e.g. a Function2<Object, Number, Unit>, while
     * the getter still returns the exact Function2<String, Integer, Unit> type.
     */
    void setErrorCallback(Function2<? super String, ? super Integer, Unit> value);

    /**
     * An extra text field declared here rather than in IMaterial.
     */
    String getPromotionRewardText();

    /**
     * 获取原始广告对象
     */
    @Keep
    Object getOriginalObject();

    /**
     * 获取媒体广告读取类型
     */
    @Keep
    MobMediaReadType getMediaReadType();

    /**
     * 注册模板广告的交互
     */
    @Keep
    void registerTemplateInteraction(ViewGroup templateContainer);

    /**
     * 注册物料广告的点击事件
     */
    @Keep
    void registerMaterialInteraction(ViewGroup rootView, FrameLayout logoLayoutPlaceholder, ArrayList<View> clickViewList, ArrayList<View> creativeViewList, View closeView);

    /**
     设置下载监听
     @param downloadListener 广告下载事件回调
     */
    @Keep
    void insertMediaDownloadListener(MobMediaDownloadListener downloadListener);

    /**
     设置视频播放监听
     @param videoPlayListener 视频播放事件回调
     */
    @Keep
    void insertMediaVideoPlayListener(MobMediaVideoPlayListener videoPlayListener);

    /**
     * 恢复广告
     */
    @Keep
    void resume();

}

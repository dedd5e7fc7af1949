/*
 * Banner contract that joins IMaterial and IMob. It offers two ways to bind views: one method
 * takes a single view group, and the other takes a container plus separate clickable and creative
 * view lists and a next view. Video-play and download listeners can be inserted. An event listener
 * receives a String and an Integer. getOriginalObject returns the underlying object untyped.
 */
package com.lantarel.mob.basic.media.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.media.IMob;
import com.lantarel.mob.basic.media.common.IMaterial;
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType;
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener;
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public interface IBannerMedia extends IMaterial, IMob {

    Function2<String, Integer, Unit> getEventListener();

    String getTemplateId();

    boolean isVideo();

    @Keep
    MobMediaReadType getMediaReadType();

    @Keep
    Object getOriginalObject();

    @Keep
    void registerTemplateInteraction(ViewGroup viewGroup);

    /**
     * The two view lists use wildcard element types, so lists of any View subclass are accepted.
     */
    @Keep
    void registerMaterialInteraction(
            ViewGroup container,
            List<? extends View> clickableViews,
            List<? extends View> creativeViews,
            View nextNativeView
    );

    @Keep
    void insertMediaVideoPlayListener(MobMediaVideoPlayListener listener);

    @Keep
    void insertMediaDownloadListener(MobMediaDownloadListener listener);

    /**
     * The setter's wildcards let a function with broader parameter types be stored, but
     * getEventListener returns the narrower Function2<String, Integer, Unit>.
     */
    void setEventListener(Function2<? super String, ? super Integer, Unit> biCallback);

    @Keep
    void resume();
}

/*
 * Pairs a platform code with a call limit for that platform and checks that the pair is usable.
 */
package com.lantarel.mob.basic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ybad.Intrinsics;
import ybad.StringBuilders;

public final class MobMediaCountConfig implements Serializable {
    /**
     * 媒体SDK平台标识
     */
    @SerializedName("media_platform")
    private final String mediaPlatform;
    /**
     * 媒体SDK调用次数上限
     */
    @SerializedName("media_count_limit")
    private final int mediaCountLimit;

    public MobMediaCountConfig(String mediaPlatform, int mediaCountLimit) {
        Intrinsics.checkNotNullParameter(mediaPlatform, "mediaPlatform");
        this.mediaPlatform = mediaPlatform;
        this.mediaCountLimit = mediaCountLimit;
    }

    public MobMediaCountConfig(String mediaPlatform, int mediaCountLimit, int mask, DefaultConstructorMarker marker) {
        // Only bit 2 has an effect, setting the limit to 0. Since checkParamsValidity needs a
        // limit above 0, an instance built with that default is always invalid.
        this(mediaPlatform, (mask & 2) != 0 ? 0 : mediaCountLimit);
    }

    public final boolean checkParamsValidity() {
        boolean invalid = false;
        // Valid only when the platform string is non-empty and the limit is positive: ("KS", 3)
        // passes, while ("", 3) and ("KS", 0) both fail.
        if (!(this.mediaPlatform.length() > 0) || this.mediaCountLimit <= 0) {
            invalid = true;
        }
        return !invalid;
    }

    public final int getMediaCountLimit() {
        return this.mediaCountLimit;
    }

    public final String getMediaPlatform() {
        return this.mediaPlatform;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.create("MobMediaCountConfig(mediaPlatform='");
        builder.append(this.mediaPlatform);
        builder.append("', mediaCountLimit=");
        builder.append(this.mediaCountLimit);
        builder.append(')');
        return builder.toString();
    }
}

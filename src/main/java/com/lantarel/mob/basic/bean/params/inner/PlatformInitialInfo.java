/*
 * Holds the app id and app key for one platform. The id is fixed at construction, while the key
 * starts as "" and can be replaced through a null-checked setter.
 */
package com.lantarel.mob.basic.bean.params.inner;

import java.io.Serializable;

import ybad.Intrinsics;
import ybad.StringBuilders;

public final class PlatformInitialInfo implements Serializable {
    private final String platformAppId;
    private String platformAppKey;

    public PlatformInitialInfo(String platformAppId) {
        Intrinsics.checkNotNullParameter(platformAppId, "platformAppId");
        this.platformAppId = platformAppId;
        this.platformAppKey = "";
    }

    public final String getPlatformAppId() {
        return platformAppId;
    }

    public final String getPlatformAppKey() {
        return platformAppKey;
    }

    public final void setPlatformAppKey(String platformAppKey) {
        Intrinsics.checkNotNullParameter(platformAppKey, "<set-?>");
        this.platformAppKey = platformAppKey;
    }

    /**
     * Prints only the app id, under the label InnerInitialParams, so the key never appears in this
     * text.
     */
    @Override
    public String toString() {
        return StringBuilders.create("InnerInitialParams(platformAppId='").append(platformAppId).append("')").toString();
    }
}

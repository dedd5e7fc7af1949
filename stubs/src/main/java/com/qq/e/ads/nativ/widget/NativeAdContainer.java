// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: the layout that holds an app-drawn native ad.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }
}

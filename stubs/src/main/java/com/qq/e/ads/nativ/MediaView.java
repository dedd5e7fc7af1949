// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: the layout a native ad plays its video in.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}

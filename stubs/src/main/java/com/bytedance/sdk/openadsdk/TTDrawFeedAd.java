// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** A full-screen video feed ad. */
public class TTDrawFeedAd extends TTFeedAd {

    TTDrawFeedAd(Context context, String codeId, String requestId) {
        super(context, codeId, requestId, true);
    }
}

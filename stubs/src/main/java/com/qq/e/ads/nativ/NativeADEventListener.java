// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: what a native ad tells the app once bound.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}

// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: requests native ads. loadData makes as many as
// it asks for (at least one) and hands them over on the main looper; no slot id gets onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.StandInAd;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        if (posId == null || posId.isEmpty()) {
            StandInAd.post(() -> listener.onNoAD(new AdError(400, "posId is empty")));
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(new NativeUnifiedADData(posId, i));
        }
        StandInAd.post(() -> listener.onADLoaded(ads));
    }
}

// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: an ad that takes the outcome of a bid.
package com.qq.e.comm.pi;

import java.util.Map;

public interface IBidding {

    void sendWinNotification(Map<String, Object> info);

    void sendLossNotification(Map<String, Object> info);
}

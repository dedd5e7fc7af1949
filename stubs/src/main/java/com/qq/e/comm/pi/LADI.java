// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: an ad that tells extra data about itself.
package com.qq.e.comm.pi;

import java.util.Map;

public interface LADI {

    Map<String, Object> getExtraInfo();
}

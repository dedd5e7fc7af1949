package com.lantarel.mob.basic.media.common.listener;

import androidx.annotation.Keep;

/**
 * 功能描述：广告视频播放回调
 */
@Keep
public class MobMediaVideoPlayListener {

    /** 视频开始加载 */
    public void videoPlayLoading() {}

    /** 视频加载完成 */
    public void videoPlayLoaded() {}

    /** 视频开始播放 */
    public void videoPlayStart() {}

    /** 视频播放倒数计时 */
    public void videoPlayCountDown(int countDownSec) {}

    /** 视频激励视频计时 */
    public void videoPlayRewardContDown(int countDownSec) {}

    /** 视频播放中止 */
    public void videoPlayStop() {}

    /** 视频播放暂停 */
    public void videoPlayPause() {}

    /** 视频播放恢复 */
    public void videoPlayResume() {}

    /** 视频播放完成 */
    public void videoPlayCompleted() {}

    /** 视频播放错误 */
    public void videoPlayError() {}
}

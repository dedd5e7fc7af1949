/*
 * Binds the shared tactics loader to reward video: the constructor hands the "RewardVideo" name
 * and its arguments to TacticsMediaLoader, and each platform request becomes that platform's
 * reward video load.
 */
package ybad;

import android.app.Activity;

import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia;

/**
 * Gives the base loader the "RewardVideo" name and routes each platform request to loadRewardVideo.
 */
public final class MediaRequestLoader extends TacticsMediaLoader<IRewardVideoMedia> {

    public MediaRequestLoader(Activity activity, MobPositionConfig mobPositionConfig,
                               MobPositionLog mobPositionLog,
                               IMobMediaCallback<IRewardVideoMedia> mobMediaCallback) {
        // The base constructor takes the position log before the position config, the reverse of
        // this constructor's parameter order.
        super("RewardVideo", activity, mobPositionLog, mobPositionConfig,
                mobMediaCallback);
        // The parameter checks follow super because Java requires the super call first.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");
        Intrinsics.checkNotNullParameter(mobPositionLog, "mobPositionLog");
        Intrinsics.checkNotNullParameter(mobMediaCallback, "mobMediaCallback");
    }

    @Override
    public void startPlatformRequest(IPlatform platform,
                                     RequestContext<IRewardVideoMedia> mediaRequestParams) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(mediaRequestParams, "mediaRequestParams");
        // The request context goes to the platform unchanged and typed to reward video media. This
        // loader keeps no state of its own.
        platform.loadRewardVideo(mediaRequestParams);
    }
}

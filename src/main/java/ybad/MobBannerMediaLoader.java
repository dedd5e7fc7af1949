/*
 * Binds the shared tactics loader to banners: the "Banner" name and the constructor arguments go
 * to TacticsMediaLoader, and each platform request goes to that platform's banner load.
 */
package ybad;

import android.app.Activity;

import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.media.banner.IBannerMedia;

/**
 * Gives the base loader the "Banner" name and routes each platform request to loadBanner.
 */
public final class MobBannerMediaLoader extends TacticsMediaLoader<IBannerMedia> {

    public MobBannerMediaLoader(Activity activity, MobPositionConfig mobPositionConfig,
                               MobPositionLog mobPositionLog,
                               IMobMediaCallback<IBannerMedia> mobMediaCallback) {
        // This constructor takes the config first, but the base constructor takes the position log
        // before the position config.
        super("Banner", activity, mobPositionLog, mobPositionConfig,
                mobMediaCallback);
        // The parameter checks follow super because Java requires the super call first.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");
        Intrinsics.checkNotNullParameter(mobPositionLog, "mobPositionLog");
        Intrinsics.checkNotNullParameter(mobMediaCallback, "mobMediaCallback");
    }

    @Override
    public void startPlatformRequest(IPlatform platform,
                                     RequestContext<IBannerMedia> mediaRequestParams) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(mediaRequestParams, "mediaRequestParams");
        // The platform gets the request context as is, typed to banner media. This loader keeps no
        // state of its own.
        platform.loadBanner(mediaRequestParams);
    }
}

/*
 * Binds the shared tactics loader to interstitials: the constructor hands the "Interstitial" name
 * and its arguments to TacticsMediaLoader, and every platform request becomes that platform's
 * interstitial load.
 */
package ybad;

import android.app.Activity;

import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia;

/**
 * Gives the base loader the "Interstitial" name and routes each platform request to loadInterstitial.
 */
public final class MobInterstitialLoader extends TacticsMediaLoader<IInterstitialMedia> {

    public MobInterstitialLoader(Activity activity, MobPositionConfig mobPositionConfig,
                               MobPositionLog mobPositionLog,
                               IMobMediaCallback<IInterstitialMedia> mobMediaCallback) {
        // Argument order differs from this constructor: the base takes the position log first,
        // then the position config.
        super("Interstitial", activity, mobPositionLog, mobPositionConfig,
                mobMediaCallback);
        // The parameter checks follow super because Java requires the super call first.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");
        Intrinsics.checkNotNullParameter(mobPositionLog, "mobPositionLog");
        Intrinsics.checkNotNullParameter(mobMediaCallback, "mobMediaCallback");
    }

    @Override
    public void startPlatformRequest(IPlatform platform,
                                     RequestContext<IInterstitialMedia> mediaRequestParams) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(mediaRequestParams, "mediaRequestParams");
        // The context is forwarded untouched and typed to interstitial media. Nothing is stored on
        // this loader.
        platform.loadInterstitial(mediaRequestParams);
    }
}

/*
 * Splash-type loader on top of TacticsMediaLoader. Construction gives the base class the "Splash"
 * name along with the activity, log, position config and callback. Each per-platform request the
 * base class starts goes to that platform's loadSplash, with the request context passed through
 * unchanged.
 */
package ybad;

import android.app.Activity;

import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.media.view.splash.ISplashMedia;

/**
 * Gives the base loader the "Splash" name and routes each platform request to loadSplash.
 */
public final class SplashMediaLoader extends TacticsMediaLoader<ISplashMedia> {

    public SplashMediaLoader(Activity activity, MobPositionConfig mobPositionConfig,
                               MobPositionLog mobPositionLog,
                               IMobMediaCallback<ISplashMedia> mobMediaCallback) {
        // The base constructor takes the position log before the position config, the reverse of
        // this constructor's own parameter order.
        super("Splash", activity, mobPositionLog, mobPositionConfig,
                mobMediaCallback);
        // The parameter checks follow super because Java requires the super call first.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");
        Intrinsics.checkNotNullParameter(mobPositionLog, "mobPositionLog");
        Intrinsics.checkNotNullParameter(mobMediaCallback, "mobMediaCallback");
    }

    @Override
    public void startPlatformRequest(IPlatform platform,
                                     RequestContext<ISplashMedia> mediaRequestParams) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(mediaRequestParams, "mediaRequestParams");
        // The request context is handed over as is, so the splash ad comes back through the
        // platform's own splash path.
        platform.loadSplash(mediaRequestParams);
    }
}

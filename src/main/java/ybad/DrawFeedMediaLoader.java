/*
 * Draw-feed loader. The base TacticsMediaLoader runs the request under the name "DrawFeed" and
 * calls startPlatformRequest with a platform. This class only forwards that call to the platform's
 * loadDrawFeed, passing the same request context.
 */
package ybad;

import android.app.Activity;

import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia;

/**
 * Gives the base loader the "DrawFeed" name and routes each platform request to loadDrawFeed.
 */
public final class DrawFeedMediaLoader extends TacticsMediaLoader<IDrawFeedMedia> {

    public DrawFeedMediaLoader(Activity activity, MobPositionConfig mobPositionConfig,
                               MobPositionLog mobPositionLog,
                               IMobMediaCallback<IDrawFeedMedia> mobMediaCallback) {
        // Passes mobPositionLog before mobPositionConfig, the reverse of this constructor's own
        // parameter order.
        super("DrawFeed", activity, mobPositionLog, mobPositionConfig,
                mobMediaCallback);
        // The parameter checks follow super because Java requires the super call first.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");
        Intrinsics.checkNotNullParameter(mobPositionLog, "mobPositionLog");
        Intrinsics.checkNotNullParameter(mobMediaCallback, "mobMediaCallback");
    }

    @Override
    public void startPlatformRequest(IPlatform platform,
                                     RequestContext<IDrawFeedMedia> mediaRequestParams) {
        // The checks run before the platform is touched.
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(mediaRequestParams, "mediaRequestParams");
        // Returns nothing here; the request context is handed over unchanged.
        platform.loadDrawFeed(mediaRequestParams);
    }
}

/*
 * Loads list-flow media by giving TacticsMediaLoader the label "ListFlow" and sending each
 * platform request to the platform's list-flow loader.
 */
package ybad;

import android.app.Activity;

import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia;

public final class ListFlowMediaLoader extends TacticsMediaLoader<IListFlowMedia> {

    public ListFlowMediaLoader(Activity activity, MobPositionConfig mobPositionConfig,
                               MobPositionLog mobPositionLog,
                               IMobMediaCallback<IListFlowMedia> mobMediaCallback) {
        // The parent constructor takes the log before the config, the reverse of this
        // constructor's order. The argument checks below run only after the parent has received
        // the arguments.
        super("ListFlow", activity, mobPositionLog, mobPositionConfig,
                mobMediaCallback);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");
        Intrinsics.checkNotNullParameter(mobPositionLog, "mobPositionLog");
        Intrinsics.checkNotNullParameter(mobMediaCallback, "mobMediaCallback");
    }

    @Override
    public void startPlatformRequest(IPlatform platform,
                                     RequestContext<IListFlowMedia> mediaRequestParams) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(mediaRequestParams, "mediaRequestParams");
        // Hands the whole request context to the platform unchanged.
        platform.loadListFlow(mediaRequestParams);
    }
}

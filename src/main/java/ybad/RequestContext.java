/*
 * Immutable bundle of what one ad slot load needs: the Activity, slot config, request params,
 * media request info and the callback that receives the MediaResult. All five are required, and
 * the constructor throws through Intrinsics checks if any is null. Fields are public final and
 * also exposed by getters.
 */
package ybad;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.app.Activity;

import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;

/**
 * 广告加载请求上下文，包含加载广告所需的所有参数
 *
 */
public final class RequestContext<T> {

    public final Activity activity;
    public final MobSlotConfig mobSlotConfig;
    public final SlotRequestParams slotRequestParams;
    public final MediaRequestInfo mediaRequestInfo;
    /**
     * Callback that receives the typed MediaResult; its Unit return carries no value.
     */
    public final Function1<MediaResult<T>, Unit> requestResultWrapper;

    //region constructor

    public RequestContext(
            Activity activity, MobSlotConfig mobSlotConfig,
            SlotRequestParams slotRequestParams, MediaRequestInfo mediaRequestInfo,
            Function1<? super MediaResult<T>, Unit> requestResultWrapper
    ) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mobSlotConfig, "mobSlotConfig");
        Intrinsics.checkNotNullParameter(slotRequestParams, "slotRequestParams");
        Intrinsics.checkNotNullParameter(mediaRequestInfo, "mediaRequestInfo");
        Intrinsics.checkNotNullParameter(requestResultWrapper, "requestResultWrapper");
        this.activity = activity;
        this.mobSlotConfig = mobSlotConfig;
        this.slotRequestParams = slotRequestParams;
        this.mediaRequestInfo = mediaRequestInfo;
        // The cast narrows the wildcard consumer to the exact type. This is sound because a
        // function accepting any supertype of MediaResult<T> also accepts MediaResult<T>.
        this.requestResultWrapper = (Function1<MediaResult<T>, Unit>) requestResultWrapper;
    }

    //endregion

    //region getter

    public final Activity getActivity() {
        return this.activity;
    }

    public final MediaRequestInfo getMediaRequestInfo() {
        return this.mediaRequestInfo;
    }

    public final MobSlotConfig getMobSlotConfig() {
        return this.mobSlotConfig;
    }

    public final Function1<MediaResult<T>, Unit> getRequestResultWrapper() {
        return this.requestResultWrapper;
    }

    public final SlotRequestParams getSlotRequestParams() {
        return this.slotRequestParams;
    }

    //endregion

}

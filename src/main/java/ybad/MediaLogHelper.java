/*
 * Logs a message at error level under the tag that YLHListFlowMedia.getLogTag derives from the
 * given media.
 */
package ybad;

import com.lantarel.mob.basic.helper.logger.MobMediaLogger;
import com.lantarel.mob.youLiangHui.YLHListFlowMedia;

public final class MediaLogHelper {

    public static void logFlowMedia(YLHListFlowMedia thiz, String classTarget, MobMediaLogger logger,
                             String message) {
        String tag = YLHListFlowMedia.getLogTag(thiz);
        logger.error(tag, message);
    }

} // #class #end

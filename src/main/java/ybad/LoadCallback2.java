/*
 * Receives a load's outcome, either a GlideException or a ready resource with its DataSource, and
 * supplies a lock object.
 */
package ybad;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;

public interface LoadCallback2 {
    void onLoadFailed(GlideException glideException);

    void onResourceReady(Resource<?> resource, DataSource dataSource, boolean z);
    public Object getLock();
}

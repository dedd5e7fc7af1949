/*
 * Callback contract for image request outcomes: one method for a failure with an optional
 * GlideException, one for a ready resource together with its DataSource.
 */
package ybad;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface ImageRequestListener<R>
{
    boolean onLoadFailed(@Nullable final GlideException p0, final Object p1, final Target<R> p2, final boolean p3);
    
    boolean onResourceReady(final R p0, final Object p1, final Target<R> p2, final DataSource p3, final boolean p4);
}

/*
 * Wraps a GifDrawable as a Glide resource. The size comes from the drawable, initialize prepares
 * the first frame for drawing, and recycle stops playback and then recycles the drawable.
 */
package ybad;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifDrawableResource extends DrawableResource<GifDrawable>
{
    public GifDrawableResource(final GifDrawable gifDrawable) {
        super(gifDrawable);
    }
    
    @NonNull
    @Override
    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }
    
    @Override
    public int getSize() {
        return this.drawable.getSize();
    }
    
    @Override
    public void initialize() {
        this.drawable.getFirstFrame().prepareToDraw();
    }
    
    @Override
    public void recycle() {
        this.drawable.stop();
        this.drawable.recycle();
    }
}

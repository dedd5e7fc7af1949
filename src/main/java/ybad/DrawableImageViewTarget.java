/*
 * Glide target that sets each loaded Drawable directly on the wrapped ImageView; a null drawable
 * clears the image.
 */
package ybad;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class DrawableImageViewTarget extends AnimatableImageViewTarget<Drawable> {
    public DrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setResource(@Nullable Drawable drawable) {
        this.view.setImageDrawable(drawable);
    }
}

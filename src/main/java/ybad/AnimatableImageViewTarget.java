/*
 * Shows a Glide load's placeholder, error drawable or final resource in an ImageView and keeps an
 * Animatable resource running in step with the target's lifecycle. Each load callback passes its
 * resource through setResourceInternal, which hands it to the subclass's setResource and then
 * records and starts it if it is Animatable. Placeholder and error drawables are then put straight
 * on the view. The animatable field is shared by the load callbacks and onStart/onStop, so
 * lifecycle events only restart or pause the last resource that was delivered.
 */
package ybad;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A base ImageView target that starts and stops animatable resources.
 * Subclasses only need to implement {@link #setResource}.
 */
public abstract class AnimatableImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {
  /**
   * Set only when the last delivered resource was Animatable and null otherwise, so onStart and
   * onStop do nothing for static images.
   */
  @Nullable
  private Animatable animatable;

  public AnimatableImageViewTarget(ImageView view) {
    super(view);
  }

  protected abstract void setResource(@Nullable Z resource);

  private void animateResource(@Nullable Z resource) {
    if (resource instanceof Animatable) {
      animatable = (Animatable) resource;
      animatable.start();
    } else {
      animatable = null;
    }
  }

  private void setResourceInternal(@Nullable Z resource) {
    setResource(resource);
    animateResource(resource);
  }

  @Override
  public void onLoadFailed(@Nullable Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    // Runs before setDrawable so the subclass sees the null resource and animatable is cleared
    // before the error drawable is shown.
    setResourceInternal(null);
    setDrawable(errorDrawable);
  }

  @Override
  public void onLoadCleared(@Nullable Drawable placeholder) {
    super.onLoadCleared(placeholder);
    // Stops the old animation here because setResourceInternal(null) only drops the reference and
    // would leave it running.
    if (animatable != null) {
      animatable.stop();
    }
    setResourceInternal(null);
    setDrawable(placeholder);
  }

  @Override
  public void onLoadStarted(@Nullable Drawable placeholder) {
    super.onLoadStarted(placeholder);
    setResourceInternal(null);
    setDrawable(placeholder);
  }

  @Override
  public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> animation) {
    // With no transition, or one that returns false, the resource is set directly; otherwise the
    // transition has already put it on the view, so only the animation is started.
    if (animation == null || !animation.transition(resource, this)) {
      setResourceInternal(resource);
    } else {
      animateResource(resource);
    }
  }

  @Nullable
  @Override
  public Drawable getCurrentDrawable() {
    return view.getDrawable();
  }

  /**
   * Sets the current drawable onto the view.
   *
   * @param resource The drawable to place in the view.
   */
  public void setDrawable(Drawable resource) {
    view.setImageDrawable(resource);
  }

  @Override
  public void onStart() {
    if (animatable != null) {
      animatable.start();
    }
  }

  @Override
  public void onStop() {
    if (animatable != null) {
      animatable.stop();
    }
  }
}

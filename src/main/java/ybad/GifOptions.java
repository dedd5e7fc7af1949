package ybad;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

/**
 * Provides the ability to configure how an {@link com.bumptech.glide.load.resource.gif.GifDrawable}
 * is decoded.
 */
public final class GifOptions {

  /** Disables the default animation behavior for {@link com.bumptech.glide.load.resource.gif.GifDrawable}s. */
  public static final Option<Boolean> disableAnimation = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);

  /**
   * Sets the format used to decode each gif frame.
   *
   * <p>Defaults to {@link DecodeFormat#DEFAULT}.
   */
  public static final Option<DecodeFormat> decodeFormat = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
}

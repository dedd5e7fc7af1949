/*
 * Model loader that serves media-store image Uris as InputStreams, for thumbnail-sized requests
 * only, keyed by the Uri and fetched through ThumbFetcher. Factory creates a new loader on each
 * build call from the registry.
 */
package ybad;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class UriModelLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public UriModelLoader(Context context) {
    // Keeping the application context means the loader never holds on to an Activity.
    this.context = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
      @NonNull Options options) {
    // Returns null when the requested size isn't thumbnail-sized, so no load is offered for that
    // request.
    boolean isThumbnailCandidate = MediaStoreUtil.isThumbnailSize(width, height);
    return isThumbnailCandidate ? new LoadData<>(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(context, uri)) : null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return MediaStoreUtil.isMediaStoreImageUri(uri);
  }

  /**
   * Factory for loading {@link InputStream}s from Uris.
   */
  public static class Factory implements AdLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
      return new UriModelLoader(context);
    }

  }
}

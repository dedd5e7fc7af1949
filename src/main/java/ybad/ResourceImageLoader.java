/*
 * Lets Glide load Android resources by integer id. Each id is turned into an android.resource URI
 * naming its package, type and entry, and the load is then handed to a loader for that URI. Four
 * factories build this loader for different data types. Three ask the registry for a Uri loader of
 * the matching type, and one passes the URI itself through.
 */
package ybad;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

public class ResourceImageLoader<Data> implements ModelLoader<Integer, Data> {
  private final ModelLoader<Uri, Data> uriLoader;
  private final Resources resources;

  public ResourceImageLoader(Resources resources, ModelLoader<Uri, Data> uriLoader) {
    this.resources = resources;
    this.uriLoader = uriLoader;
  }

  /**
   * Returns null instead of throwing when the id cannot be resolved, so callers must handle a
   * missing URI.
   */
  @Nullable
  private Uri resourceIdToUri(Integer resourceId) {
    Uri uri;
    try {
      uri =
              Uri.parse(
                      ContentResolver.SCHEME_ANDROID_RESOURCE
                              + "://"
                              + resources.getResourcePackageName(resourceId)
                              + '/'
                              + resources.getResourceTypeName(resourceId)
                              + '/'
                              + resources.getResourceEntryName(resourceId));
    } catch (Resources.NotFoundException e) {
      // An unknown id makes the resource lookups throw NotFoundException. It is logged only when
      // warnings are enabled for the tag and becomes a null URI.
      if (Log.isLoggable("ResourceLoader", Log.WARN)) {
        Log.w("ResourceLoader", "Received invalid resource id: " + resourceId, e);
      }
      return null;
    }
    return uri;
  }

  @Override
  public LoadData<Data> buildLoadData(
          @NonNull Integer model, int width, int height, @NonNull Options options) {
    Uri uri = resourceIdToUri(model);
    // A null URI gives null load data instead of an exception; otherwise the width, height and
    // options pass unchanged to the Uri loader.
    return uri == null ? null : uriLoader.buildLoadData(uri, width, height, options);
  }

  @Override
  public boolean handles(@NonNull Integer model) {
    // Claims every Integer, even an id that resolves to no resource; such ids fail in
    // buildLoadData.
    return true;
  }

  /**
   * Factory for loading {@link ParcelFileDescriptor}s from Android resource ids.
   */
  public static class ParcelFileDescriptorFactory
          implements AdLoaderFactory<Integer, ParcelFileDescriptor> {
    private final Resources resources;

    public ParcelFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public ModelLoader<Integer, ParcelFileDescriptor> build(ModelLoaderRegistry multiFactory) {
      // Asks the registry for its loader from Uri to ParcelFileDescriptor, so resource loads
      // follow whatever Uri handling is registered.
      return new ResourceImageLoader<>(resources, multiFactory.buildFor(Uri.class,
              ParcelFileDescriptor.class));
    }

  }

  /**
   * Factory for loading {@link AssetFileDescriptor}s from Android resource ids.
   */
  public static final class AssetFileDescriptorFactory
          implements AdLoaderFactory<Integer, AssetFileDescriptor> {
    private final Resources resources;

    public AssetFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public ModelLoader<Integer, AssetFileDescriptor> build(ModelLoaderRegistry multiFactory) {
      return new ResourceImageLoader<>(resources, multiFactory.buildFor(Uri.class,
              AssetFileDescriptor.class));
    }

  }

  /**
   * Factory for loading {@link InputStream}s from Android resource ids.
   */
  public static class StreamFactory implements AdLoaderFactory<Integer, InputStream> {
    private final Resources resources;

    public StreamFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public ModelLoader<Integer, InputStream> build(ModelLoaderRegistry multiFactory) {
      return new ResourceImageLoader<>(resources, multiFactory.buildFor(Uri.class, InputStream.class));
    }
  }

  /**
   * Factory for loading {@link Uri}s from Android resource ids.
   */
  public static class ResourceUriFactory implements AdLoaderFactory<Integer, Uri> {
    private final Resources resources;

    public ResourceUriFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public ModelLoader<Integer, Uri> build(ModelLoaderRegistry multiFactory) {
      // Uses the pass-through loader, so the resolved URI itself is the loaded data and the
      // registry is not consulted.
      return new ResourceImageLoader<>(resources, PassThroughModelLoader.getInstance());
    }
  }
}

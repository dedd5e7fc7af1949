/*
 * Creates a data source from the given ExoPlayer HTTP factory, adding no configuration.
 */
package ybad;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class HttpDataSourceHelper {
  public static DataSource createDataSource(HttpDataSource.Factory factory) {
    return factory.createDataSource();
  }
}

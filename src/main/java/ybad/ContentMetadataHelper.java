/*
 * Reads two ExoPlayer cache metadata entries: the content length stored under "exo_len", which is
 * -1 when absent, and a redirect Uri parsed from "exo_redir", which is null when absent.
 */
package ybad;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public final class ContentMetadataHelper
{
    public static long getContentLength(final ContentMetadata contentMetadata) {
        return contentMetadata.get("exo_len", -1L);
    }
    
    @Nullable
    public static Uri getRedirectUri(final ContentMetadata contentMetadata) {
        final String value = contentMetadata.get("exo_redir", (String)null);
        Uri parse;
        if (value == null) {
            parse = null;
        }
        else {
            parse = Uri.parse(value);
        }
        return parse;
    }
}

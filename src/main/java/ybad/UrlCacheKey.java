/*
 * Glide cache key built from a URL or a URL string plus request headers. equals and hashCode
 * compare the URL text and the headers, but the disk cache digest uses only the URL text. toUrl
 * lazily builds and caches a percent-encoded URL. The cached fields are filled on first use
 * without locking.
 */
package ybad;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;

import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class UrlCacheKey
        implements Key {
    private final Headers headers;
    @Nullable
    private final URL url;
    @Nullable
    private final String stringUrl;
    @Nullable
    private String safeStringUrl;
    /**
     * UTF-8 bytes of the URL text (Glide's Key.CHARSET), computed once for the disk digest.
     */
    @Nullable
    private volatile byte[] cachedBytes;
    @Nullable
    private URL safeUrl;
    private int hash;

    public UrlCacheKey(URL url) {
        this(url, Headers.DEFAULT);
    }

    public UrlCacheKey(String url) {
        this(url, Headers.DEFAULT);
    }

    public UrlCacheKey(URL url, Headers headers) {
        this.url = Preconditions.checkNotNull(url);
        stringUrl = null;
        this.headers = Preconditions.checkNotNull(headers);
    }

    public UrlCacheKey(String url, Headers
            headers) {
        this.url = null;
        // The string form rejects null or empty text; the URL form only rejects null.
        stringUrl = Preconditions.checkNotEmpty(url);
        this.headers = Preconditions.checkNotNull(headers);
    }

    private byte[] getBytes2() {
        if (cachedBytes == null) {
            cachedBytes = getStringUrl().getBytes(Key.CHARSET);
        }
        return cachedBytes;
    }

    private String getSafeStringUrl() {
        // Re-encodes whenever the cache is empty, so a result of empty text would be recomputed on
        // every call.
        if (TextUtils.isEmpty(safeStringUrl)) {
            String string = stringUrl;
            if (TextUtils.isEmpty(string)) {
                string = Preconditions.checkNotNull(url).toString();
            }
            safeStringUrl = Uri.encode(string, "@#&=*+-_.,:!?()/~'%;$");
        }
        return safeStringUrl;
    }

    private URL getSafeUrl() {
        try {
            if (safeUrl == null) {
                safeUrl = new URL(getSafeStringUrl());
            }
            return safeUrl;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Headers are left out, so two keys that differ only in headers share one disk cache
        // entry.
        messageDigest.update(getBytes2());
    }

    public String getStringUrl() {
        String string = stringUrl;
        if (string == null) {
            string = Preconditions.checkNotNull(url).toString();
        }
        return string;
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    @Override
    public boolean equals(Object other) {
        boolean bln = true;
        if (!(other instanceof UrlCacheKey)) {
            bln = false;
        } else {
            UrlCacheKey otherCacheKey = (UrlCacheKey) other;
            // Keys made from a URL object and from its equal string compare equal, because both
            // sides go through getStringUrl().
            if (!getStringUrl().equals(otherCacheKey.getStringUrl()) || !headers.equals(otherCacheKey.headers)) {
                bln = false;
            }
        }
        return bln;
    }

    public URL toUrl() {
        return getSafeUrl();
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed, so a real hash of 0 is recomputed on every call.
        if (hash == 0) {
            int h = getStringUrl().hashCode();
            h = h * 31 + headers.hashCode();
            hash = h;
        }
        return hash;
    }

    @Override
    public String toString() {
        return getStringUrl();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // Lets a MalformedURLException from getSafeUrl pass through unwrapped without a throws
        // clause.
        throw (T) t;
    }
}

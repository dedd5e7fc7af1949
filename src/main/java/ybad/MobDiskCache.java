/*
 * Stores byte arrays in a DiskLruCache under a mobCache subdirectory and keys each entry by the
 * md5 of the caller's key. The constructor opens the cache. If opening fails, diskCache stays
 * null, after which put does nothing and get returns null. put writes a single value stream and
 * commits it, while get reads that stream fully under the object lock.
 */
package ybad;

import com.jakewharton.disklrucache.DiskLruCache;
import com.lantarel.mob.basic.helper.BaseExtensionKt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.CloseableKt;

//手机磁盘缓存
public final class MobDiskCache {

    public DiskLruCache diskCache;

    public MobDiskCache(File file, int version) {
        Intrinsics.checkNotNullParameter(file, "file");
        File dir = new File(file.getPath() + File.separator + "mobCache");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // A changed version number makes DiskLruCache discard existing entries. Each entry has
            // one value, and the total size is capped at 20 × 1024 × 1024 = 20,971,520 bytes, with
            // least recently used entries evicted beyond that.
            diskCache = DiskLruCache.open(dir, version, 1, 20 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void put(String key, byte[] byteArray) throws IOException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");
        // edit returns null while another edit of the same key is open, and in that case this
        // write is skipped.
        DiskLruCache.Editor edit = diskCache == null ? null : diskCache.edit(BaseExtensionKt.md5(key));
        if(edit != null) {
            OutputStream obj = null;
            try {
                // Index 0 is the only value slot, since the cache was opened with one value per
                // entry.
                obj = edit.newOutputStream(0);
                obj.write(byteArray);
                obj.flush();
            } catch (Throwable throwable) {
                try {
                    edit.abort();
                } catch (Throwable throwable1) {
                    throwable1.printStackTrace();
                }
            } finally {
                try {
                    edit.commit();
                } catch (Throwable throwable2) {
                    throwable2.printStackTrace();
                }
                if (obj != null) {
                    try {
                        obj.close();
                    } catch (Throwable throwable1) {
                        throwable1.printStackTrace();
                    }
                }
            }
        }
    }

    public final synchronized byte[] get(String key) throws IOException {
        Intrinsics.checkNotNullParameter(key, "key");
        DiskLruCache.Snapshot snapshot = diskCache == null ? null : diskCache.get(BaseExtensionKt.md5(key));
        byte[] bArr;
        if (snapshot != null) {
            InputStream inputStream = snapshot.getInputStream(0);
            try {
                Intrinsics.checkNotNullExpressionValue(inputStream, "inputStream");
                // The whole entry is read into memory at once.
                bArr = StreamUtils.readAllBytes(inputStream);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(inputStream, th);
                }
            }
            CloseableKt.closeFinally(inputStream, null);
            return bArr;
        }
        // Returns null when the cache never opened or the key has no entry.
        return null;
    }
}

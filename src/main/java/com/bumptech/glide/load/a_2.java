/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type, and
 * returns the first answer that is not the "unknown" value: -1 for orientation, ImageType.UNKNOWN
 * for type. Each public method wraps its source (a rewindable file descriptor, an input stream or
 * a byte buffer) in a callback of interface f or g. The private loops c and g then feed each
 * parser to that callback until one answers. Stream sources are marked once and reset after every
 * parser, and descriptor sources get a fresh buffered stream per parser, so each parser starts
 * reading at the same position.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class a_2 {

    /**
     * Returns the first orientation other than -1 reported by a parser; an empty parser list gives
     * -1. The annotation limits callers to API level 21 and above.
     */
    @RequiresApi(21)
    public static int a(@NonNull List<ImageHeaderParser> parsers,
                        @NonNull final ParcelFileDescriptorRewinder rewinder,
                        @NonNull final ArrayPool byteArrayPool) throws IOException {

        // Each parser gets its own buffered stream over the descriptor, and rewinder.rewindAndGet() runs
        // again after that stream is closed.
        return c(parsers, new f() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {

                // The stream starts as null so the finally block can tell whether it was ever
                // built; if rewindAndGet or the constructor throws, close is skipped but the final
                // rewindAndGet still runs.
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool
                    );
                    return parser.getOrientation(is, byteArrayPool);
                } finally {

                    // A failure to close is swallowed so it cannot replace the parser's result or
                    // exception.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        // ignore
                    }

                    rewinder.rewindAndGet();
                }
            }

        });
    }

    /**
     * A null stream returns -1 at once, and no parser is consulted.
     */
    public static int b(@NonNull List<ImageHeaderParser> parsers,
                        @Nullable final InputStream is,
                        @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }

        // Parsers are run one after another on the same data, which needs mark/reset; a stream
        // without mark support is wrapped in a pooled buffered stream that provides it.
        final InputStream markedStream =
                is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);

        // 5 * 1024 * 1024 = 5,242,880 bytes is the read-ahead limit given to mark; if a parser
        // reads past it, the reset can fail and that IOException reaches the caller.
        final int MAX_MARK_SIZE = 5 * 1024 * 1024;
        markedStream.mark(MAX_MARK_SIZE);

        return c(parsers, new f() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {

                try {
                    // The inner finally resets even when the parser throws, so the stream is back
                    // at the mark before the next parser runs or the call returns.
                    try {
                        return parser.getOrientation(markedStream, byteArrayPool);
                    } finally {
                        markedStream.reset();
                    }
                } catch (IOException e) {
                    // The IOException is passed on to the caller.
                    throw rethrow(e);
                }
            }

        });
    }

    /**
     * Visits parsers by index and stops at the first result other than -1; an exception from op
     * ends the loop, so later parsers are not tried.
     */
    private static int c(@NonNull List<ImageHeaderParser> parsers, f op) throws IOException {

        for (int i = 0, size = parsers.size(); i < size; i++) {

            int orientation = op.a(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }

    /**
     * Works like the orientation variant for descriptors, but stops at the first type other than
     * UNKNOWN and returns UNKNOWN if no parser knows the type.
     */
    @NonNull
    @RequiresApi(21)
    public static ImageHeaderParser.ImageType d(@NonNull List<ImageHeaderParser> parsers,
                                                @NonNull final ParcelFileDescriptorRewinder rewinder,
                                                @NonNull final ArrayPool byteArrayPool) throws IOException {

        return g(parsers, new g() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {

                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool
                    );
                    return parser.getType(is);
                } finally {

                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        // ignore
                    }

                    rewinder.rewindAndGet();
                }
            }

        });

    }

    /**
     * A null stream gives UNKNOWN without consulting parsers; otherwise it marks and resets
     * exactly as the orientation stream variant does.
     */
    @NonNull
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers,
                                                @Nullable final InputStream is,
                                                @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream markableInputStream =
                is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);

        final int MAX_MARK_VALUE = 5 * 1024 * 1024;
        markableInputStream.mark(MAX_MARK_VALUE);

        return g(parsers, new g() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {

                try {
                    try {
                        return parser.getType(markableInputStream);
                    } finally {
                        markableInputStream.reset();
                    }
                } catch (IOException e) {
                    throw rethrow(e);
                }
            }

        });

    }

    /**
     * The same buffer object is handed to every parser, with no reset or copy between them.
     */
    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers,
                                                @Nullable final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return g(parsers, new g() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(byteBuffer);
            }
        });
    }

    /**
     * Same first-answer-wins loop as c, with UNKNOWN as the value that means "try the next
     * parser".
     */
    @NonNull
    private static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers,
                                                 g op) throws IOException {

        for (int i = 0, size = parsers.size(); i < size; i++) {

            ImageHeaderParser.ImageType type = op.a(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original exception object is
        // thrown unchanged; the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    private interface g {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    private interface f {
        int a(ImageHeaderParser parser) throws IOException;
    }
}

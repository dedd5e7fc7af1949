package ybad;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Splits a byte stream into lines ending in LF, dropping one CR directly before the LF. Reading
 * and closing both lock on the wrapped stream.
 */
class LineReader implements Closeable {
    private final InputStream fill;

    private final Charset charset;

    private byte[] buffer;

    private int position;

    private int end;

    public LineReader(InputStream input, Charset charset) {
        // Uses an 8192-byte buffer; each refill reads at most that many bytes.
        this(input, 8192, charset);
    }

    /**
     * Refills from index 0 and replaces any earlier contents. End of stream is thrown as
     * EOFException, so end is never set to -1 here.
     */
    private void fillBuffer() throws IOException {
        int result = fill.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        position = 0;
        end = result;
    }

    /**
     * Returns whether reading stopped inside an unterminated line.
     *
     * @return true if the stream ended before a line terminator was found
     */
    public boolean isEndOfStream() {
        // Only the multi-chunk path sets end to -1, just before a refill, so this is true only
        // when that refill threw.
        return end == -1;
    }

    @Override
    public void close() throws IOException {
        synchronized (fill) {
            // A null buffer marks the reader as closed, so a second close does not close the
            // stream again.
            if (buffer != null) {
                buffer = null;
                fill.close();
            }
        }
    }

    /**
     * Returns the next line without its terminator. Throws EOFException once no bytes remain. A
     * last line with no LF is dropped and then isEndOfStream returns true.
     */
    public String readLine() throws IOException {
        synchronized (fill) {
            // Read more data if we are at the end of the buffered data.
            // Though it's an error to read after an exception, we will let {@code fillBuffer()}
            // throw again if that happens; thus we need to handle end == -1 as well as end == pos.
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (position >= end) {
                fillBuffer();
            }
            // Try to find LF in the buffered data and return the line if successful.
            for (int i = position; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // A CR is stripped here only when it is in the same chunk as the LF. A CR at
                    // the end of an earlier chunk is dropped by toString below.
                    int lineEnd = (i != position && buffer[i - 1] == '\r' ? i - 1 : i);
                    String res = new String(buffer, position, lineEnd - position, charset.name());
                    position = i + 1;
                    return res;
                }
            }
            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out =
                    new ByteArrayOutputStream(end - position + 80) {
                        @Override
                        public String toString() {
                            // Drops a CR that was copied before a refill. For example, "ab\r"
                            // followed by "\n" yields "ab".
                            int length = (count > 0 && buf[count - 1] == '\r' ? count - 1 : count);
                            try {
                                return new String(buf, 0, length, charset.name());
                            } catch (UnsupportedEncodingException e) {
                                throw new AssertionError(e); // Since we control the charset this will never happen.
                            }
                        }
                    };

            while (true) {
                // Saves the rest of the chunk before fillBuffer overwrites the buffer.
                out.write(buffer, position, end - position);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException.
                end = -1;
                fillBuffer();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = position; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != position) {
                            out.write(buffer, position, i - position);
                        }
                        position = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only the default charset is accepted, so charset.name() is always a supported encoding
        // in the String constructors.
        if (!(charset.equals(StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.fill = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }
}

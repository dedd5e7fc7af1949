/*
 * Wraps a stream so that after mark, reads and skips cannot go past the mark limit. markLimit
 * holds the bytes still allowed, with Integer.MIN_VALUE meaning no mark, in which case calls pass
 * straight through. Each read or skip clamps its request to that budget, then subtracts what was
 * consumed; at zero, reads return -1. reset clears the budget.
 */
package ybad;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
    /**
     * Sentinel that means no mark is active.
     */
    private int markLimit = Integer.MIN_VALUE;

    public LimitedInputStream(@NonNull InputStream inputStream) {
        super(inputStream);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void mark(int i) {
        super.mark(i);
        this.markLimit = i;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void reset() throws IOException {
        super.reset();
        this.markLimit = Integer.MIN_VALUE;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int available() throws IOException {
        int i = this.markLimit;
        // Example: after mark(10) and four bytes read, this reports at most 6 even if the wrapped
        // stream holds more.
        return i == Integer.MIN_VALUE ? super.available() : Math.min(i, super.available());
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long j) throws IOException {
        long clampToMarkLimit = clampToMarkLimit(j);
        // -1 means the budget is spent, so skip reports 0 bytes skipped rather than an end of
        // stream.
        if (clampToMarkLimit == -1) {
            return 0L;
        }
        long skip = super.skip(clampToMarkLimit);
        consumeMarkLimit(skip);
        return skip;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read() throws IOException {
        if (clampToMarkLimit(1L) == -1) {
            return -1;
        }
        int read = super.read();
        consumeMarkLimit(1L);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read(@NonNull byte[] bArr, int i, int i2) throws IOException {
        int clampToMarkLimit = (int) clampToMarkLimit(i2);
        if (clampToMarkLimit == -1) {
            return -1;
        }
        int read = super.read(bArr, i, clampToMarkLimit);
        // consumeMarkLimit ignores -1, so reaching the wrapped stream's end leaves the budget as
        // it was.
        consumeMarkLimit(read);
        return read;
    }

    private long clampToMarkLimit(long j) {
        int i = this.markLimit;
        if (i == 0) {
            return -1L;
        }
        // Example: with a limit of 5, a request for 8 becomes 5 and a request for 3 stays 3;
        // without a mark every request passes unchanged.
        return (i == Integer.MIN_VALUE || j <= ((long) i)) ? j : i;
    }

    private void consumeMarkLimit(long j) {
        int i = this.markLimit;
        if (i == Integer.MIN_VALUE || j == -1) {
            return;
        }
        this.markLimit = (int) (i - j);
    }
}

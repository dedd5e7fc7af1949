/*
 * Tracks a released flag and throws IllegalStateException from ensureNotReleased once it is set.
 * The private constructor leaves GuardImpl, returned by create, as the only subclass.
 */
package ybad;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {
    @NonNull
    public static ReleaseGuard create() {
        return new GuardImpl();
    }

    public abstract void ensureNotReleased();

    abstract void setReleased(boolean z);

    private ReleaseGuard() {
    }

    private static class GuardImpl extends ReleaseGuard {
        /**
         * volatile, so a release set on one thread is seen by ensureNotReleased on another.
         */
        private volatile boolean released;

        GuardImpl() {
            super();
        }

        @Override
        public void setReleased(boolean z) {
            this.released = z;
        }

        @Override
        public void ensureNotReleased() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}

/*
 * Narrows FloatingPopup.Builder so its setters return DragView.Builder and build() yields a
 * DragView. Positions and size come in as int pixels and are widened into the base builder's float
 * fields.
 */
package ybad;

import android.app.Activity;
import android.view.View;

/**
 * A floating button built with whole pixels: the floating popup under the builder names PrivacyEnter uses.
 */
public class DragView extends FloatingPopup {

    protected DragView(Builder builder) {
        super(builder);
    }

    public static class Builder extends FloatingPopup.Builder {
        @Override
        public Builder setContext(Activity activity) {
            super.setContext(activity);
            return this;
        }

        /**
         * This overloads rather than overrides the float setLeft. A call with a float still
         * reaches the base and returns the base Builder type.
         */
        public Builder setLeft(int left) {
            super.setLeft(left);
            return this;
        }

        public Builder setTop(int top) {
            super.setTop(top);
            return this;
        }

        @Override
        public Builder setDraggable(boolean draggable) {
            super.setDraggable(draggable);
            return this;
        }

        /**
         * Stored as the base size.
         */
        public Builder setPixel(int pixel) {
            super.setSize(pixel);
            return this;
        }

        @Override
        public Builder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public DragView build() {
            return new DragView(this);
        }
    }
}

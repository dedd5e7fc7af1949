package ybad;

import android.app.Activity;
import android.graphics.Outline;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A view floating over an activity's content at a left/top position. A draggable one follows the finger and then
 * rests at the nearer side edge. One button in its two looks (the button and its folded arrow) is two popups:
 * collapse/switchTo puts the second in place of the first, showTip/resetTo the first back. Callers name the same
 * builder members and actions in two ways; both are here.
 */
public class FloatingPopup {

    public enum Mode {
        /** resting at its place at the edge */
        edge,
        /** being dragged, or in use (not idle) */
        move
    }

    /** Cleared while the popup is in use (its tip shows): then it does not count as resting at the edge. */
    public boolean idle = true;

    private final FrameLayout view;
    private final View contentView;
    private final int width;
    private final int height;
    private final boolean halfHide;
    private Mode mode = Mode.edge;

    protected FloatingPopup(Builder builder) {
        Activity activity = builder.activity;
        contentView = builder.contentView;
        halfHide = builder.halfHide;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        width = builder.widthRatio > 0 ? (int) (dm.widthPixels * builder.widthRatio) : (int) builder.size;
        height = builder.heightRatio > 0 ? (int) (dm.heightPixels * builder.heightRatio) : (int) builder.size;
        view = new FrameLayout(activity);
        view.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.radius > 0) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), builder.radius);
                }
            });
            view.setClipToOutline(true);
        }
        int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        contentView.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startLeft, startTop;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!builder.touchable) return true;
                if (!builder.draggable) return false;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startLeft = lp.leftMargin;
                        startTop = lp.topMargin;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        if (mode != Mode.move && Math.hypot(dx, dy) < touchSlop) return false;
                        mode = Mode.move;
                        v.setPressed(false);
                        v.cancelLongPress();
                        view.setLayoutParams(createLayoutParams(startLeft + (int) dx, startTop + (int) dy, 0, 0));
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mode != Mode.move) return false;
                        toEdge();
                        return true;
                    default:
                        return false;
                }
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, createLayoutParams((int) builder.left, (int) builder.top, 0, 0));
    }

    /** Moves to the nearer side edge (half out of view when half-hiding) and rests there. */
    private void toEdge() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int parentWidth = ((View) view.getParent()).getWidth();
        int left = lp.leftMargin + width / 2 < parentWidth / 2 ? 0 : parentWidth - width;
        if (halfHide) left += left == 0 ? -width / 2 : width / 2;
        view.setLayoutParams(createLayoutParams(left, lp.topMargin, 0, 0));
        mode = Mode.edge;
    }

    public ViewGroup.LayoutParams createLayoutParams(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.setMargins(left, top, right, bottom);
        return lp;
    }

    public View getView() {
        return view;
    }

    public Mode getState() {
        return idle ? mode : Mode.move;
    }

    public Mode getMode() {
        return getState();
    }

    /** Puts {@code folded} (the arrow) where {@code shown} is and hides {@code shown}. */
    public void collapse(FloatingPopup shown, FloatingPopup folded) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shown.view.getLayoutParams();
        folded.view.setLayoutParams(folded.createLayoutParams(lp.leftMargin, lp.topMargin, 0, 0));
        shown.view.setVisibility(View.GONE);
        folded.view.setVisibility(View.VISIBLE);
        folded.contentView.setVisibility(View.VISIBLE);
    }

    public void switchTo(FloatingPopup shown, FloatingPopup folded) {
        collapse(shown, folded);
    }

    /** Puts {@code shown} (the button) back where {@code folded} is and hides {@code folded}. */
    public void showTip(FloatingPopup shown, FloatingPopup folded) {
        collapse(folded, shown);
    }

    public void resetTo(FloatingPopup shown, FloatingPopup folded) {
        showTip(shown, folded);
    }

    public static class Builder {
        Activity activity;
        boolean draggable;
        boolean touchable = true;
        boolean halfHide;
        float left;
        float top;
        float size;
        float radius;
        float widthRatio;
        float heightRatio;
        View contentView;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setActivity(Activity activity) {
            return setContext(activity);
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setCanDrag(boolean canDrag) {
            return setDraggable(canDrag);
        }

        /** False: the popup swallows touches, its view is not clicked. */
        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setLeft(float left) {
            this.left = left;
            return this;
        }

        public Builder setTop(float top) {
            this.top = top;
            return this;
        }

        public Builder setPosition(float top) {
            return setTop(top);
        }

        /** True: resting at the edge, the popup stands half out of view. */
        public Builder setHalfHide(boolean halfHide) {
            this.halfHide = halfHide;
            return this;
        }

        public Builder setAutoHide(boolean autoHide) {
            return setHalfHide(autoHide);
        }

        /** The popup lies in the activity's content, which hands it no outside touch: it stays until hidden. */
        public Builder setDismissOnOutside(boolean dismissOnOutside) {
            return this;
        }

        /** Side in pixels (width and height, unless a ratio is set). */
        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        /** Width as a share of the screen width. */
        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        /** Height as a share of the screen height. */
        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        public Builder setView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setContentView(View view) {
            return setView(view);
        }

        public FloatingPopup build() {
            return new FloatingPopup(this);
        }
    }
}

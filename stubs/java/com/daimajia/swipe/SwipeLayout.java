// Stand-in for the swipe-row library (not served): written from the app's calls only.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose top (last) child slides left to uncover the first child (the row's actions).
 * A horizontal drag past half the action width opens it; a tap while open closes it.
 */
public class SwipeLayout extends FrameLayout {
    /** Told when the row opens or closes. */
    public interface SwipeListener {
        /**
         * The library's listener also has start-open, start-close, update and hand-release
         * callbacks; this one has only open and close.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int actionWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public void open() {
        // Opens at once with no slide, unlike the library, whose open() animates the surface into
        // place.
        setOpen(true, true);
    }

    public void close(boolean smooth, boolean notify) {
        // The smooth flag is ignored and the row always snaps shut, unlike the library, which
        // animates the close when smooth is true.
        setOpen(false, notify);
    }

    private void setOpen(boolean opened, boolean notify) {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(opened ? -actionWidth() : 0);
        }
        boolean changed = open != opened;
        open = opened;
        if (changed && notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                if (opened) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                View surface = surface();
                startTranslation = surface == null ? 0 : surface.getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.abs(event.getX() - downX) > 8 * getResources().getDisplayMetrics().density;
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = surface();
        if (!swipeEnabled || surface == null) {
            return super.onTouchEvent(event);
        }
        float dx = startTranslation + event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                surface.setTranslationX(Math.max(-actionWidth(), Math.min(0, dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setOpen(-dx > actionWidth() / 2f, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

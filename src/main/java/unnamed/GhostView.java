/*
 * Draws another view, the ghosted view, at this view group's position using a stored matrix, while
 * the ghosted view stays invisible in its own parent. Attaching stores this ghost in the ghosted
 * view's R.id.ghost_view tag, adds a pre-draw listener and hides the ghosted view, and detaching
 * reverses each of these steps. The listener removes the ghost through ViewHelper on the next
 * pre-draw of the ghosted view. If setOriginal was called, it also ends that view's transition in
 * its parent and removes that parent's ghost.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.freestylelibre.app.br.R;

import java.util.WeakHashMap;

@SuppressLint("ViewConstructor")
public final class GhostView extends ViewGroup implements GhostViewTarget {
    /**
     * Applied to the canvas in onDraw. A null value leaves the canvas with an identity matrix.
     */
    public Matrix transform;
    public final View ghostedView;
    public int savedIndex;
    public ViewGroup originalParent;
    public View originalView;
    public static final int DEFAULT_LAYER = 0;

    public final ViewTreeObserver.OnPreDrawListener preDrawListener;

    @Override
    public final void setOriginal(ViewGroup parent, View view) {
        this.originalParent = parent;
        this.originalView = view;
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Acts only when this instance is the ghost registered in the tag, so a detached ghost
        // does not change the visibility of a view another ghost now owns.
        GhostView ghostView = (GhostView) this.ghostedView.getTag(R.id.ghost_view);
        if (ghostView == this) {
            int ghostVisibility = 0;
            // The two visibilities are opposite: a VISIBLE (0) ghost makes the original INVISIBLE
            // (4), and any other value makes the original VISIBLE.
            if (visibility == 0) {
                ghostVisibility = 4;
            }

            GhostViewUtils.setTransitionVisibility(ghostVisibility, this.ghostedView);
        }

    }

    /**
     * No children are laid out. The ghosted view is drawn directly in onDraw.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.ghostedView.setTag(R.id.ghost_view, this);
        this.ghostedView.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        GhostViewUtils.setTransitionVisibility(View.INVISIBLE, this.ghostedView);
        // The parent is invalidated so it redraws without the now-hidden view.
        if (this.ghostedView.getParent() != null) {
            ((View) this.ghostedView.getParent()).invalidate();
        }

    }

    @Override
    public final void onDetachedFromWindow() {
        // Undoes onAttachedToWindow before the base class detaches.
        this.ghostedView.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        GhostViewUtils.setTransitionVisibility(View.VISIBLE, this.ghostedView);
        this.ghostedView.setTag(R.id.ghost_view, null);
        if (this.ghostedView.getParent() != null) {
            ((View) this.ghostedView.getParent()).invalidate();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        CanvasUtils.setRecordingState(canvas, true);
        canvas.setMatrix(this.transform);
        // The view is made visible for a moment so its invalidate call is not skipped, and hidden
        // again before it is drawn here through this group's canvas.
        GhostViewUtils.setTransitionVisibility(View.VISIBLE, this.ghostedView);
        this.ghostedView.invalidate();
        GhostViewUtils.setTransitionVisibility(View.INVISIBLE, this.ghostedView);
        this.drawChild(canvas, this.ghostedView, this.getDrawingTime());
        CanvasUtils.setRecordingState(canvas, false);
    }

    /**
     * Gives the group its current left and top with the view's width and height. For example, a
     * group at (20, 30) and a 100x50 view give bounds 20, 30, 120, 80.
     */
    public static void setBoundsFromView(View view, ViewGroup group) {
        int left = group.getLeft();
        int top = group.getTop();
        int right = group.getLeft() + view.getWidth();
        int bottom = group.getTop() + view.getHeight();
        GhostViewUtils.setLayoutBounds((View) group, left, top, right, bottom);
    }

    public GhostView(View view) {
        super(view.getContext());
        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                WeakHashMap<View, PropertyAnimator> animators = ViewHelper.animatorMap;
                // Returning true lets the current frame draw after the ghost has been removed.
                ViewHelper.impl.removeGhost(GhostView.this);
                if (GhostView.this.originalParent != null && GhostView.this.originalView != null) {
                    GhostView.this.originalParent.endViewTransition(GhostView.this.originalView);
                    ViewHelper.impl.removeGhost(GhostView.this.originalParent);
                    GhostView.this.originalParent = null;
                    GhostView.this.originalView = null;
                }

                return true;
            }
        };
        this.ghostedView = view;
        // ViewGroups skip onDraw unless this is cleared. Layer type 2 is View.LAYER_TYPE_HARDWARE.
        this.setWillNotDraw(false);
        this.setClipChildren(false);
        this.setLayerType(2, null);
    }
}

/*
 * Hosts views that are drawn in a parent's overlay. The constructor adds this frame to the host's
 * ViewGroupOverlay and tags the host with it. When the last child leaves, both steps are undone
 * and the holder is marked detached, after which adding a child throws. collectAncestors gathers a
 * view's chain of parents, root first.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.freestylelibre.app.br.R;

import java.util.ArrayList;

@SuppressLint({"ViewConstructor"})
public final class GhostViewHolder extends FrameLayout {
    public static final int DEFAULT_LAYER;
    public ViewGroup mHost;
    public boolean mAttached;

    static {
        DEFAULT_LAYER = 0;
    }

    public GhostViewHolder(ViewGroup host) {
        super(host.getContext());
        this.setClipChildren(false);
        this.mHost = host;
        // The tag lets code find the host's holder through the host; it is cleared when the holder
        // detaches.
        host.setTag(R.id.ghost_view_holder, this);
        // The wrapper's overlay is cast to ViewGroupOverlay, so the host's overlay must be a group
        // overlay.
        Object overlay = new OverlayWrapper(this.mHost).overlay;
        ((ViewGroupOverlay) overlay).add(this);
        this.mAttached = true;
    }

    public static void collectAncestors(View view, ArrayList<View> list) {
        ViewParent parent = view.getParent();
        if((parent instanceof ViewGroup)) {
            // Recursing before adding puts the topmost ViewGroup ancestor first and the view
            // itself last.
            GhostViewHolder.collectAncestors(((View) parent), list);
        }

        list.add(view);
    }

    @Override  // android.view.ViewGroup
    public final void onViewAdded(View child) {
        if(!this.mAttached) {
            throw new IllegalStateException("This GhostViewHolder is detached!");
        }

        super.onViewAdded(child);
    }

    @Override  // android.view.ViewGroup
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        // The removed child may still be counted when this runs, so one remaining child that
        // equals it also counts as empty.
        if(super.getChildCount() == 1 && super.getChildAt(0) == view || super.getChildCount() == 0) {
            this.mHost.setTag(R.id.ghost_view_holder, null);
            Object overlay = new OverlayWrapper(this.mHost).overlay;
            ((ViewGroupOverlay) overlay).remove(this);
            this.mAttached = false;
        }
    }
}

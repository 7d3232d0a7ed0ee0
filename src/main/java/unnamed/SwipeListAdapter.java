package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;

/** A list adapter whose rows are SwipeLayouts; at most one row is open at a time. */
public abstract class SwipeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final SwipeTracker swipeTracker = new SwipeTracker();

    /** Tracks the shown swipe rows and the open one. */
    public static final class SwipeTracker {
        public final HashSet<SwipeLayout> shownLayouts = new HashSet<>();
        public int openPosition = -1;

        /** Attaches the tracking listener once per row view and moves it to the row's new position. */
        public void bind(SwipeLayout layout, int position) {
            Object tag = layout.getTag(com.freestylelibre.app.br.R.id.swipe);
            if (tag instanceof PositionListener) {
                ((PositionListener) tag).position = position;
                return;
            }
            PositionListener listener = new PositionListener(position);
            layout.addSwipeListener(listener);
            layout.setTag(com.freestylelibre.app.br.R.id.swipe, listener);
            shownLayouts.add(layout);
        }

        public void closeAll() {
            openPosition = -1;
            for (SwipeLayout layout : shownLayouts) {
                layout.close(true, false);
            }
        }

        private final class PositionListener extends com.daimajia.swipe.SimpleSwipeListener {
            int position;

            PositionListener(int position) {
                this.position = position;
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                openPosition = position;
                for (SwipeLayout other : shownLayouts) {
                    if (other != layout) {
                        other.close(true, false);
                    }
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (openPosition == position) {
                    openPosition = -1;
                }
            }
        }
    }
}

/*
 * Rx consumer that, for each display model, switches the fragment's loading layout to NORMAL and
 * then passes the model to onDataUpdated.
 */
package unnamed;

import com.torvodor.app.ui.widget.LoadingLayout;

import io.reactivex.functions.Consumer;

/** Kind 5: a chart fragment leaves the loading state and shows each new display model. */
public final class ModelConsumer implements Consumer<DisplayModel> {
    public final int kind;
    public final ReminderFragment fragment;

    public ModelConsumer(int kind, ReminderFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void accept(DisplayModel model) {
        // The state is set first, so the layout leaves loading even if onDataUpdated throws.
        fragment.setLoadingState(LoadingLayout.LoadingState.NORMAL);
        fragment.onDataUpdated(model);
    }
}

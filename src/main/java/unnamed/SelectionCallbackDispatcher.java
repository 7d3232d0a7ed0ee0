/*
 * Runs a reactive source's subscription, with kind choosing what happens. For kind 5 the target's
 * persist call receives the subscriber's emitter wrapped in a SaveEmitter, and any other kind
 * throws IllegalArgumentException.
 */
package unnamed;

/** Subscribe callbacks of the selection pages, by kind. Kind 5: the page saves its choice. */
public final class SelectionCallbackDispatcher implements ReactiveSource.OnSubscribe<Boolean> {
    public final int kind;
    public final Object target;

    public SelectionCallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void subscribe(SourceEmitter<Boolean> emitter) {
        switch (kind) {
            // Kind 5 needs target to be a SettingsPageFragment; any other object fails the cast
            // with ClassCastException when subscribe runs.
            case 5:
                ((com.torvodor.app.ui.settings.SettingsPageFragment) target).persist(new ReactiveSourceCreate.SaveEmitter(emitter));
                return;
            default:
                throw new IllegalArgumentException("SelectionCallbackDispatcher kind " + kind);
        }
    }
}

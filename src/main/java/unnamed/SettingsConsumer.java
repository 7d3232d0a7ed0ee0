/*
 * An RxJava Consumer that ignores the emitted value and finishes its target. The target must be a
 * SettingsActivity, and each further emission calls finish again.
 */
package unnamed;

import com.torvodor.app.ui.settings.SettingsActivity;

import io.reactivex.functions.Consumer;

/** Kind 3: the edited setting was saved, so the one-setting editor closes. */
public final class SettingsConsumer implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public SettingsConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object saved) {
        ((SettingsActivity) target).finish();
    }
}

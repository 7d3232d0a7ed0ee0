/*
 * Adapts BaseSettingFragment's validation and apply hooks to a new abstract pair. isValueValid
 * delegates to isValidResult and applyValue to onResult, and both are final, so subclasses
 * implement only the pair.
 */
package unnamed;

import com.torvodor.app.ui.settings.BaseSettingFragment;

/**
 * A settings page that names its rules {@link #isValidResult} (can the value be saved) and
 * {@link #onResult} (show the value).
 */
public abstract class ResultSettingFragment<T> extends BaseSettingFragment<T> {
    public abstract boolean isValidResult(T result);

    public abstract void onResult(T result);

    @Override
    public final boolean isValueValid(T value) {
        return isValidResult(value);
    }

    @Override
    public final void applyValue(T value) {
        onResult(value);
    }
}

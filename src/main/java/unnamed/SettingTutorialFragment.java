/*
 * Adapts BaseSettingFragment's hooks for subclasses: initialize forwards the component to inject,
 * and observeChanges returns createValueObservable's stream. The framework view callbacks are
 * routed through k0 and w0. A subclass customises view setup by overriding k0 or w0 and should
 * call through to them, or the base's own view creation and setup are skipped.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvodor.app.ui.settings.BaseSettingFragment;

/**
 * A tutorial page of the setup wizard that injects itself in {@link #inject}, builds its view in
 * k0 (onCreateView), finishes it in w0 (onViewCreated) and saves through the stream of
 * {@link #createValueObservable}.
 */
public abstract class SettingTutorialFragment extends BaseSettingFragment<Object> {
    public abstract void inject(ComponentHolder componentHolder);

    public abstract ar2<Boolean> createValueObservable();

    @Override
    public void initialize(ComponentHolder component) {
        inject(component);
    }

    @Override
    public ar2<Boolean> observeChanges() {
        return createValueObservable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return k0(inflater, container, savedInstanceState);
    }

    public View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base's k0, not its onCreateView: that one calls k0 again.
        return super.k0(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        w0(view, savedInstanceState);
    }

    public void w0(View view, Bundle savedInstanceState) {
        // Goes straight to the base's onViewCreated, because calling this class's onViewCreated
        // would re-enter w0.
        super.onViewCreated(view, savedInstanceState);
    }
}

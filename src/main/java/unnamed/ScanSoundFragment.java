/*
 * Settings page that lets the user choose between the system default scan sound and vibration
 * only, bound to an injected preference. initialize must run before onViewCreated, which registers
 * each radio button id with its mode and then hands the preference to bindState. onCreateView
 * returns its own inflated layout and keeps references to the two buttons and the bottom note.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;

public class ScanSoundFragment extends SelectionFragment<ScanSoundMode> {
    public SelectionPreference<ScanSoundMode> optionSelector;
    /** Injection slots this page fills but does not read. */
    public SettingsStore resourceManager;
    public SensorSession glucoseRepository;
    public SettingsStore eventBus;

    public RadioButton vibeOnlyButton;

    public RadioButton osDefaultButton;

    public TextView bottomText;

    public ScanSoundFragment() {
        super(new OptionFunction(9));
    }

    @Override
    public final int getTitleRes() {
        return R.string.scanSoundsTopText;
    }

    @Override
    public final int getSetupTitleRes() {
        return R.string.scanSoundsTopTextForSetup;
    }

    @Override
    public final void initialize(final ComponentHolder component) {
        AppComponent appComponent = (AppComponent) component;
        resourceManager = appComponent.resourceManagerProvider.get();
        glucoseRepository = appComponent.glucoseRepositoryProvider.get();
        eventBus = appComponent.eventBusProvider.get();
        // optionSelector is the only injected value this page reads.
        optionSelector = appComponent.scanSoundPreferenceProvider.get();
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // This layout, inflated without attaching it to the parent, is the view the method returns
        // and the one onViewCreated receives.
        final View inflate = layoutInflater.inflate(R.layout.fragment_settings_scan_sound, viewGroup, false);
        this.osDefaultButton = (RadioButton) inflate.findViewById(R.id.osDefault);
        this.vibeOnlyButton = (RadioButton) inflate.findViewById(R.id.vibeOnly);
        this.bottomText = (TextView) inflate.findViewById(R.id.bottomText);
        return inflate;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Both ids are registered with their modes before bindState runs.
        this.assignId(R.id.osDefault, ScanSoundMode.OS_DEFAULT);
        this.assignId(R.id.vibeOnly, ScanSoundMode.VIBE_ONLY);
        this.osDefaultButton.setText(R.string.scanSoundsOsDefault);
        this.vibeOnlyButton.setText(R.string.scanSoundsVibeOnly);
        this.bindState(this.optionSelector);
        // When the toggle is off, the bottom text keeps whatever the layout sets.
        if (App.featureToggles.isEnabled(15)) {
            bottomText.setText(getResources().getString(R.string.scan_sounds_note));
        }
    }
}

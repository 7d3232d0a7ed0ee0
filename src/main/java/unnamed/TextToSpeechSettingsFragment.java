/*
 * Lets the user switch text-to-speech on or off with two radio buttons backed by a stored setting.
 * initialize pulls the setting and other dependencies from the AppComponent, and k0 inflates the
 * layout and finds both buttons. w0 maps each button id to its setting, binds the stored value and
 * checks the matching button, so it relies on both earlier calls having run. q0 asks the app to
 * sync the setting.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;

public class TextToSpeechSettingsFragment extends SelectionFragment<TextToSpeechSetting> {
    public RadioButton onButton;
    public RadioButton offButton;
    public StoredValue<TextToSpeechSetting> setting;
    public App app;

    public TextToSpeechSettingsFragment() {
        super (new SelectionCallback(10));
    }

    @Override
    public final void initialize(ComponentHolder component) {
        AppComponent appComponent = (AppComponent) component;
        this.appPreferences = appComponent.appPreferencesProvider.get();
        this.analytics = appComponent.analyticsProvider.get();
        this.clock = appComponent.clockProvider.get();
        this.setting = appComponent.textToSpeechProvider.get();
        this.app = appComponent.appProvider.get();
    }

    @Override
    public final View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.k0(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_text_to_speech, container, false);
        onButton = view.findViewById(R.id.on);
        offButton = view.findViewById(R.id.off);
        return view;
    }

    /**
     * Syncs the app with the stored text-to-speech setting before setting X.
     */
    @Override public final void q0() {
        app.syncTextToSpeechSetting();
        X = true;
    }

    @Override
    public final int getTitleRes() {
        return R.string.textToSpeechTopText;
    }

    @Override
    public final int getSetupTitleRes() {
        return R.string.textToSpeechTopText;
    }

    @Override
    public final void w0(View view, Bundle savedInstanceState) {
        super.w0(view, savedInstanceState);

        TextToSpeechSetting on = TextToSpeechSetting.ON;
        // Each radio button id is tied to the setting value it stands for, so the base class can
        // map a checked button back to a value.
        assignId(R.id.on, on);
        assignId(R.id.off, TextToSpeechSetting.OFF);

        onButton.setText(R.string.textToSpeechOn);
        offButton.setText(R.string.textToSpeechOff);

        bindState(setting);

        final TextToSpeechSetting currentSetting = setting.get();
        // Any stored value other than ON checks the Off button.
        if (currentSetting.equals(on)) {
            onButton.toggle();
        } else {
            offButton.toggle();
        }
    }
}

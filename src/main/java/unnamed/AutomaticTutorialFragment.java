/*
 * Settings page that shows the automatic glucose reading tutorial. It takes its dependencies from
 * the app component, inflates the tutorial layout and fills the body with three joined strings. As
 * soon as its view exists, it sets its page value to true. Changes are reported through a reactive
 * source built from a dispatcher with code 5 and this page.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import com.torvodor.app.ui.settings.BaseSettingFragment;

public class AutomaticTutorialFragment extends BaseSettingFragment {
    public SettingValue<Boolean> acknowledged;
    /** Injection slots this page fills but does not read. */
    public Object appSettings;
    public com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions appState;
    public SettingsStore appLogger;

    @Override
    public final void initialize(ComponentHolder componentHolder) {
        // The holder must be the app component, or the cast throws a ClassCastException; all four
        // providers are read before initializeComponent runs.
        AppComponent component = (AppComponent)componentHolder;
        this.appSettings = component.appSettingsProvider.get();
        this.appState = component.appStateProvider.get();
        this.appLogger = component.appLoggerProvider.get();
        this.acknowledged = component.automaticReadingTutorialProvider.get();
        component.initializeComponent();
    }

    @Override
    public final ReactiveSource<Boolean> observeChanges() {
        return ReactiveSource.create(new SourceCallbackDispatcher(5, this));
    }

    @Override
    public final boolean isValueValid(Object acknowledged) {
        // Only null is rejected, so both true and false count as valid.
        return (Boolean)acknowledged != null;
    }

    @Override
    public final void applyValue(Object acknowledged) {
        Boolean value = (Boolean)acknowledged;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_automatic_glucose_reading_tutorial, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView bodyView = (TextView)view.findViewById(R.id.bodyView);
        // The paragraphs are joined with blank lines, in the order body1, body2 and then the
        // glucose body.
        String s = this.getString(R.string.automatic_automatic_body1) + "\n\n" + this.getString(R.string.automatic_automatic_body2) + "\n\n" + this.getString(R.string.automatic_glucose_body);
        bodyView.setText(s);
        // The value becomes true once the view is built, with no user action needed.
        this.setValue(true);
    }

    @Override
    public final int getTitleRes() {
        // The normal title and the setup title both return the same blank string resource.
        return R.string.blank;
    }

    @Override
    public final int getSetupTitleRes() {
        return R.string.blank;
    }
}

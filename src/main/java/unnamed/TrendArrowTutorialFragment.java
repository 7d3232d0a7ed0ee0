/*
 * Shows the trend-arrow explanation as a settings tutorial page. It inflates its own layout, hides
 * the shared title view and shows the explanation text in its place, setting the tutorial value to
 * true during that setup. Injection pulls settings, sensor session, alarm scheduler and
 * tutorial-shown objects from the app component.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.settings.BaseSettingFragment;

public class TrendArrowTutorialFragment extends SettingTutorialFragment {
    public TextView trendArrowText;
    public ObservableValue<Boolean> tutorialShown;

    @Override
    public final int getSetupTitleRes() {
        return R.string.trendExplanationTopText;
    }

    @Override
    public final int getTitleRes() {
        return R.string.trendExplanationTopText;
    }

    @Override
    public final boolean isValueValid(Object o) {
        // Any non-null Boolean, true or false, counts as valid.
        return (Boolean) o != null;
    }

    @Override
    public final void inject(ComponentHolder componentHolder) {
        // componentHolder must be an AppComponent or the cast fails.
        AppComponent appComponent = (AppComponent) componentHolder;
        this.settings = appComponent.settingsProvider.get();
        this.sessionStore = appComponent.sensorSessionProvider.get();
        this.alarmScheduler = appComponent.alarmSchedulerProvider.get();
        this.tutorialShown = appComponent.tutorialShownProvider.get();
    }

    @Override
    public final EventSource<Boolean> createValueObservable() {
        // The value stream is built from a ForwardingCallback that holds this fragment.
        return EventSource.create(new ForwardingCallback(5, this));
    }

    @Override
    public final void applyValue(Object o) {
        Boolean active = (Boolean) o;
    }

    @Override
    public final View k0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.k0(layoutInflater, viewGroup, bundle);
        return layoutInflater.inflate(R.layout.fragment_trend_arrow_tutorial, viewGroup, false);
    }

    @Override
    public final void w0(View view, Bundle bundle) {
        super.w0(view, bundle);
        setValue(Boolean.TRUE);
        ((TextView) view.findViewById(R.id.title)).setVisibility(8);
        this.trendArrowText = (TextView) view.findViewById(R.id.trend_arrow_text);
        this.trendArrowText.setText(R.string.trendExplanationTopText);
        this.trendArrowText.setVisibility(0);
    }
}

/*
 * Dashboard content fragment that supplies its layout and day range, fills its inherited
 * dependencies from the app component and exposes the placeholder layout as its root. onCreateView
 * looks up the placeholder and, when the parent fragment implements the glucose listener
 * interface, keeps the parent as its listener. getRootLayout returns null until that lookup has
 * run.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;

public class DashboardFragment extends FragmentContent {
    public LinearLayout placeholderLayout;

    @Override
    public final int getLayoutResource() {
        return R.layout.dashboard_fragment;
    }

    @Override
    public final int getRangeDays() {
        // Gives a range of two days while streaming is active and one day otherwise.
        return App.streamingActive ? 2 : 1;
    }

    @Override
    public final void initialize(ComponentHolder componentHolder) {
        AppComponent appComponent = (AppComponent)componentHolder;
        this.settings = appComponent.analyticsProvider.get();
        this.sessionStore = appComponent.sensorSessionProvider.get();
        this.alarmScheduler = appComponent.alarmSettingsProvider.get();
        this.glucoseThresholds = appComponent.glucoseThresholdsProvider.get();
        this.glucoseFilter = appComponent.glucoseFormatterProvider.get();
        // sensorAccess comes from the same provider as sessionStore.
        this.sensorAccess = appComponent.sensorSessionProvider.get();
        this.glucoseFormatter = appComponent.appDatabaseProvider.get();
        this.currentGlucoseSource = appComponent.currentGlucoseSourceProvider.get();
        this.alarmSource = appComponent.alarmSettingsProvider.get();
    }

    @Override
    public final LinearLayout getRootLayout() {
        return this.placeholderLayout;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // The superclass may return no view; in that case the lookup is skipped and
        // placeholderLayout keeps its earlier value.
        if (view != null) {
            this.placeholderLayout = view.findViewById(R.id.placeholder);
        }

        Fragment parent = this.getParentFragment();
        // A parent that does not implement the interface leaves listener untouched.
        if (parent instanceof ReminderFragment.GlucoseListener) {
            this.listener = (ReminderFragment.GlucoseListener) parent;
        }

        return view;
    }
}

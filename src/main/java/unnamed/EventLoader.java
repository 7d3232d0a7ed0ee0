/*
 * One object serves as an Rx Action, a Callable and a tab strategy. The kind and target fixed at
 * construction decide what run does, while call and onConfigureTab do not look at kind.
 */
package unnamed;

import android.app.Dialog;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torvodor.app.ui.settings.UnitOfMeasurementFragment;
import com.torvodor.app.ui.stats.StatsActivity;

import java.util.concurrent.Callable;

import io.reactivex.functions.Action;

/**
 * Small loader and finally callbacks picked by kind. Kind 4: a finished operation closes its
 * progress dialog. Kind 9: saving the unit page stores the chosen unit and reports success.
 * Kind 11: the chart's retry reloads its data. Kind 12: each report tab is titled after its report.
 */
public final class EventLoader implements Action, Callable<Object>, Task, TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final Object target;

    public EventLoader(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((Dialog) target).dismiss();
                return;
            // Every kind other than 4 takes target as a ReminderFragment and asks it to refresh; a
            // target of another type throws ClassCastException.
            default:
                ((ReminderFragment) target).requestRefresh();
        }
    }

    @Override
    public Object call() {
        UnitOfMeasurementFragment fragment = (UnitOfMeasurementFragment) target;
        // Without a choice on this page the stored unit stays as it is.
        if (fragment.selectedUnit != null) {
            fragment.unitProvider.set(fragment.selectedUnit);
        }
        // Always reports success, whether or not a unit was stored.
        return Boolean.TRUE;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // position indexes REPORT_TYPES directly, so tab 0 takes the first report's title. The
        // mediator must not create more tabs than the list holds, or get throws.
        tab.setText(StatsActivity.REPORT_TYPES.get(position).titleResId);
    }
}

/*
 * Settings entry for report settings: it is enabled only when both the carbs and protein sources
 * are valid, and it opens TargetRangeFragment. Its summary combines the latest carbs and protein
 * values, each mapped through the nutrition source, with a third stream built from the nutrition
 * source's own observable, and it blocks until the first combined result arrives.
 */
package com.torvodor.app.ui.settings;

import android.content.Context;

import com.freestylelibre.app.br.R;

import io.reactivex.Observable;
import unnamed.GlucoseMapper;
import unnamed.ObservableUtils;
import unnamed.ReloadAction;
import unnamed.ForwardingCallback;
import unnamed.ObservableValue;
import io.reactivex.ObservableSource;
import unnamed.RxErrorHandlers;
import unnamed.NutritionSource;
import unnamed.SubjectObservable;
import unnamed.MappedObservable;
import unnamed.TargetRangeFragment;

public final class ReportSetting implements SettingsItem
{
    public ObservableValue<Float> carbsSource;
    public ObservableValue<Float> proteinSource;
    public NutritionSource nutritionSource;

    @Override
    public final boolean isEnabled()
    {
        return carbsSource.isValid() && proteinSource.isValid();
    }

    @Override
    public final Class<? extends SettingDetailFragment> getTargetClass()
    {
        return TargetRangeFragment.class;
    }

    @Override
    public final int getTitle()
    {
        return R.string.report_settings;
    }

    @Override
    public final String getSummary(final Context context)
    {
        // Stays null when no context is given.
        String summary = null;

        if (context != null)
        {
            final Observable carbs = carbsSource.asObservable().map(nutritionSource);
            final Observable protein = proteinSource.asObservable().map(nutritionSource);

            SubjectObservable summaryValue1 = new SubjectObservable<>(nutritionSource.observable);
            MappedObservable processChat = new MappedObservable<>(summaryValue1, new GlucoseMapper(4));
            MappedObservable summaryValue2 = new MappedObservable<>(processChat, new ReloadAction(6, context));

            // combineLatest emits only after each of the three sources has emitted at least once,
            // so blockingFirst holds the calling thread until all three have a value. It then
            // returns the first combined result, cast to String, as the summary.
            summary = (String) Observable.combineLatest(new ObservableSource[] {
                    carbs,
                    protein,
                    summaryValue2},

             new RxErrorHandlers.ArrayCombiner<>(new ForwardingCallback(4, context))
            , ObservableUtils.defaultValue).blockingFirst();

        }

        return summary;
    }
}

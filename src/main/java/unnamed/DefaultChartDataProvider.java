/*
 * Builds one accessibility phrase from a value view and a units view.
 */
package unnamed;

import android.widget.TextView;

import io.reactivex.Observable;

/** Reads the value and unit texts as they are shown, joined into one spoken phrase. */
public final class DefaultChartDataProvider implements ChartDataProvider {
    @Override
    public Observable<String> bind(TextView valueView, TextView unitsView) {
        // fromCallable reads the texts on each subscription, not when bind is called. trim drops
        // the joining space when the units text is empty, so "5.4" and "" give "5.4".
        return Observable.fromCallable(() -> (valueView.getText() + " " + unitsView.getText()).trim());
    }
}

/*
 * A single-method contract whose Observable emits accessibility text for the value and unit views
 * passed in.
 */
package unnamed;

import android.widget.TextView;

import io.reactivex.Observable;

/** Binds the shown glucose value and unit: emits the text a screen reader should speak for them. */
public interface ChartDataProvider {
    Observable<String> bind(TextView valueView, TextView unitsView);
}

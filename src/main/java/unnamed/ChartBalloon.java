/*
 * Implementations supply the chart, the data source, the pointer x and the bottom y, and fill the
 * scroll view and layout they are given. By default dismiss just forwards to onHide.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** A balloon over a chart point: what it shows, where it points, and how it fills its views. */
public interface ChartBalloon {
    /** The chart the balloon points into. */
    View getChart();

    /** What the balloon is about (a note group, a time zone change); null shows nothing. */
    Object getDataSource();

    void populateBalloon(ScrollView balloonScroll, LinearLayout balloonContents);

    void onHide();

    /** A touch outside the balloon closes it. */
    default void dismiss() {
        // An override of dismiss replaces this, so it must call onHide itself if the hide work
        // should still run.
        onHide();
    }

    /** The pointer's x within the chart, in pixels. */
    float getBalloonX();

    /** The balloon's bottom within the chart, in pixels. */
    float getY();
}

/*
 * Tracks page changes in the alarm tutorial's ViewPager2: it logs the current item and page count,
 * sends a forward or backward slide analytics event, and sets the label of the activity's next
 * button. It reads and then overwrites the activity's lastPosition, so the direction reported for
 * each slide depends on the page selected before it.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.help.AlarmTutorialActivity;

public final class AlarmTutorialPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final AlarmTutorialActivity activity;

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    public AlarmTutorialPageChangeCallback(AlarmTutorialActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        AlarmTutorialActivity activity = this.activity;
        Logger.logf("Current Item: %s", activity.viewPager.getCurrentItem());
        Logger.logf("Count: %s", activity.pagerAdapter.getItemCount());
        // lastPosition is compared before it is overwritten. Moving from page 2 to page 1 gives 2
        // > 1, a previous-slide event. Equal positions count as next.
        activity.analytics.event(activity.lastPosition > position ? "didSlideToPreviousAlarmsTutorialScreen" : "didSlideToNextAlarmsTutorialScreen").send();
        activity.lastPosition = position;
        // With 4 pages, selecting position 3 both sends the completion event and, below, labels
        // the button Done.
        if (position == activity.pagerAdapter.getItemCount() - 1) {
            activity.analytics.event("didCompleteAlarmsTutorial").send();
        }
        // When nextButtonHidden is set, the button's visibility and text are left untouched.
        if (!activity.nextButtonHidden) {
            activity.nextButton.setVisibility(0);
            if (position == activity.pagerAdapter.getItemCount() - 1) {
                activity.nextButton.setText(activity.getString(R.string.done));
            } else {
                activity.nextButton.setText(activity.getString(R.string.next));
            }
        }
    }
}

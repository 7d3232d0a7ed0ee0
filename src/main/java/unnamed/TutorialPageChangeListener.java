/*
 * Page callback for the tutorial pager. On each selection it logs the pager state and reports the
 * slide direction by comparing with the activity's pendingPosition, then stores the new position
 * there. It reports completion on the last page and, unless finishOnDone is set, shows the next
 * button labelled Done or Next.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.help.AutomaticGlucoseTutorialActivity;

public final class TutorialPageChangeListener extends ViewPager2.OnPageChangeCallback {
	public final AutomaticGlucoseTutorialActivity activity;

	public TutorialPageChangeListener(AutomaticGlucoseTutorialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
	}

	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(final int position) {
		Logger2.info("Current Item: %s", this.activity.pager.getCurrentItem());
		Logger2.info("Count: %s", this.activity.pagerAdapter.getItemCount());
		// A move to a lower index counts as previous, for example from 2 to 1; an equal or higher
		// index counts as next.
		this.activity.settings.event(this.activity.pendingPosition > position ? "didSlideToPreviousStreamingTutorialScreen" : "didSlideToNextStreamingTutorialScreen").log();
		this.activity.pendingPosition = position;
		// The last page has index count - 1, for example index 3 of 4 pages.
		if (position == this.activity.pagerAdapter.getItemCount() - 1) {
			this.activity.settings.event("didCompleteStreamingTutorial").log();
		}
		if (!this.activity.finishOnDone) {
			// 0 is View.VISIBLE.
			this.activity.nextButton.setVisibility(0);
			if (position == this.activity.pagerAdapter.getItemCount() - 1) {
				this.activity.nextButton.setText(this.activity.getString(R.string.done));
			}
			else {
				this.activity.nextButton.setText(this.activity.getString(R.string.next));
			}
		}
	}
}

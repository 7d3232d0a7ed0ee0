/*
 * ViewPager2 adapter over a list of pages: createFragment makes a new fragment for each position
 * and passes that position's page in its arguments.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/** Pages of a tutorial: one AutomaticGlucoseTutorialFragment per TutorialPage. */
public final class TutorialPagerAdapter extends FragmentStateAdapter {
    public final List<TutorialPage> pages;

    public TutorialPagerAdapter(FragmentActivity activity, List<TutorialPage> pages) {
        super(activity);
        this.pages = pages;
    }

    @Override
    public Fragment createFragment(int position) {
        Bundle args = new Bundle();
        // The fragment must read the page under this same key.
        args.putParcelable("tutorialItem", pages.get(position));
        AutomaticGlucoseTutorialFragment fragment = new AutomaticGlucoseTutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the count reflects the list's size at each call.
        return pages.size();
    }
}

/*
 * Layout listener for the insulin brand list. After each global layout pass, it walks the attached
 * rows and switches the radio image on in every row whose brand text equals the fragment's
 * selected brand. It only turns radios on and never resets the other rows.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.insulinpens.models.InsulinBrand;
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RecyclerView list;
    public final IPSettingsInsulinFragment fragment;

    @Override
    public final void onGlobalLayout() {
        ViewGroup group = this.list;
        IPSettingsInsulinFragment fragment = this.fragment;
        int size = group.getChildCount();
        // Only the child views currently attached to the list are checked.
        for(int i = 0; i < size; i++) {
            View child = group.getChildAt(i);
            Checks.checkNotNullValue(child, "getChildAt(index)");
            // Each row must be a ConstraintLayout, or the cast throws.
            ConstraintLayout layout = (ConstraintLayout)child;
            int index = IPSettingsInsulinFragment.defaultIndex;
            fragment.getClass();
            String text = IPSettingsInsulinFragment.readBrandText(layout);
            InsulinBrand brand = fragment.selectedBrand;
            // With no selected brand, the row text is compared against null.
            if(Checks.areEqual(text, (brand != null ? brand.text : null))) {
                ImageView view = (ImageView)layout.findViewById(fragment.selectionRadioId);
                // A row without the fragment's radio view is skipped.
                if(view != null) {
                    view.setImageResource(R.drawable.ic_radio_on);
                }
            }
        }
    }

    public LayoutListener(RecyclerView list, IPSettingsInsulinFragment fragment) {
        this.list = list;
        this.fragment = fragment;
    }
}

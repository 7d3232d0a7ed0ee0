/*
 * Navigation rail item view that supplies rail-specific layout and icon-margin resources to the
 * shared navigation item base and adjusts measuring when the parent sets no height limit.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.google.android.material.navigation.NavigationBarItemView;

public final class NavigationRailItemView extends NavigationBarItemView {

  public NavigationRailItemView(Context context) {
    super(context);
  }

  @Override
  public final int getItemDefaultMarginResId() {
    return R.dimen.mtrl_navigation_rail_icon_margin;
  }

  @Override
  public final int getItemLayoutResId() {
    return R.layout.mtrl_navigation_rail_item;
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    // With an unspecified height, the view grows to at least the size carried by the spec. For
    // example, a measured height of 56 with a spec size of 80 becomes 80, while the width keeps
    // its measured value and state.
    if (heightMode == MeasureSpec.UNSPECIFIED) {
      int heightSize = MeasureSpec.getSize(heightMeasureSpec);
      int desiredHeight = Math.max(this.getMeasuredHeight(), heightSize);
      int measuredWidth = this.getMeasuredWidthAndState();
      int heightSpec = View.resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
      this.setMeasuredDimension(measuredWidth, heightSpec);
    }

  }
}

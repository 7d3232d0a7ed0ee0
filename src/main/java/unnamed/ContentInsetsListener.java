/*
 * Fits a decor layout to incoming window insets and then passes the insets on. The host's
 * insetView gets the top, left and right insets as margins, after a reflected method on the decor
 * group may rewrite the inset rectangle. A status guard view is created when first needed, sized
 * to the top margin and the root's side insets, coloured by the status bar style, and shown only
 * while the inset view is shown. Unless the host is in overlay mode, a present guard absorbs the
 * top inset, so the insets dispatched downstream carry a top of zero.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.freestylelibre.app.br.R;

import java.lang.reflect.Method;

public final class ContentInsetsListener implements InsetsListener {
    public final WindowDecorDelegate host;

    public ContentInsetsListener(WindowDecorDelegate host) {
        this.host = host;
    }

    @Override
    public final WindowInsetsData onApplyWindowInsets(View v, WindowInsetsData insets) {
        WindowInsetsData originalInsets = insets;
        int top = insets.getTopInset();
        WindowDecorDelegate host = this.host;
        host.getClass();
        int systemWindowInsetTop = insets.getTopInset();
        boolean showStatusGuard;
        // Without an inset view that has margin params there is nothing to position, so the guard
        // is hidden and the insets pass on unchanged.
        if (host.insetView != null && host.insetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            boolean needsLayoutChange;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) host.insetView.getLayoutParams();
            if (host.insetView.isShown()) {
                // Both rectangles are created together on first use and reused on later calls.
                if (host.insetsRect == null) {
                    host.insetsRect = new Rect();
                    host.localRect = new Rect();
                }
                Rect rect1 = host.insetsRect;
                Rect rect2 = host.localRect;
                rect1.set(insets.getLeftInset(), insets.getTopInset(), insets.getRightInset(), insets.getBottomInset());
                ViewGroup viewGroup = host.decorGroup;
                Method method = ViewReflection.fitSystemWindowsMethod;
                if (method != null) {
                    try {
                        // A failure of the reflective call is ignored, and rect1 keeps the raw
                        // inset values set just above. The same happens when the method is absent.
                        method.invoke(viewGroup, new Object[]{rect1, rect2});
                    } catch (Exception e) {
                    }
                }
                int insetTop = rect1.top;
                int insetLeft = rect1.left;
                int insetRight = rect1.right;
                ViewGroup subDecor = host.decorGroup;
                WindowInsetsData rootInsets = ViewHelper.RootInsets.of(subDecor);
                // The root's left and right insets become the guard's side margins. They stay 0
                // when the decor has no root insets.
                int cutoutLeft = 0;
                int cutoutRight = 0;
                if (rootInsets != null) {
                    cutoutLeft = rootInsets.getLeftInset();
                    cutoutRight = rootInsets.getRightInset();
                }
                needsLayoutChange = true;
                // The layout params are reapplied only when a margin actually changes, which
                // avoids a relayout on every insets pass.
                if (lp.topMargin != insetTop || lp.leftMargin != insetLeft || lp.rightMargin != insetRight) {
                    lp.topMargin = insetTop;
                    lp.leftMargin = insetLeft;
                    lp.rightMargin = insetRight;
                } else {
                    needsLayoutChange = false;
                }
                // The guard is created only once a positive top inset appears. It starts GONE (8),
                // spans the full width (-1) with top-left gravity (51), and its height equals the
                // top margin.
                if (insetTop > 0 && host.statusGuard == null) {
                    View view = new View(host.context);
                    host.statusGuard = view;
                    view.setVisibility(8);
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-1, lp.topMargin, 51);
                    lp2.leftMargin = cutoutLeft;
                    lp2.rightMargin = cutoutRight;
                    host.decorGroup.addView(host.statusGuard, -1, lp2);
                } else if (host.statusGuard != null) {
                    ViewGroup.MarginLayoutParams lp3 = (ViewGroup.MarginLayoutParams) host.statusGuard.getLayoutParams();
                    if (lp3.height != lp.topMargin || lp3.leftMargin != cutoutLeft || lp3.rightMargin != cutoutRight) {
                        lp3.height = lp.topMargin;
                        lp3.leftMargin = cutoutLeft;
                        lp3.rightMargin = cutoutRight;
                        host.statusGuard.setLayoutParams(lp3);
                    }
                }
                showStatusGuard = host.statusGuard != null;
                // The colour is set only while the guard is not yet visible. Bit 8192 of its
                // system UI visibility selects the light guard colour; otherwise the dark one is
                // used.
                if (showStatusGuard && host.statusGuard.getVisibility() != 0) {
                    View view = host.statusGuard;
                    boolean lightStatusBar = (ViewHelper.SystemUi.getVisibility(view) & 8192) != 0;
                    int color;
                    if (lightStatusBar) {
                        color = ContextColors.Compat.getColor(host.context, R.color.abc_decor_view_status_guard_light);
                    } else {
                        color = ContextColors.Compat.getColor(host.context, R.color.abc_decor_view_status_guard);
                    }
                    view.setBackgroundColor(color);
                }
                // The status guard consumes the top inset unless the overlay mode is on
                if (!host.overlayMode && showStatusGuard) {
                    systemWindowInsetTop = 0;
                }
            } else if (lp.topMargin != 0) {
                lp.topMargin = 0;
                needsLayoutChange = true;
                showStatusGuard = false;
            } else {
                needsLayoutChange = false;
                showStatusGuard = false;
            }
            if (needsLayoutChange) {
                host.insetView.setLayoutParams(lp);
            }
        } else {
            showStatusGuard = false;
        }
        if (host.statusGuard != null) {
            host.statusGuard.setVisibility(showStatusGuard ? 0 : 8);
        }
        // Example: a top inset of 63 with a present guard and overlay mode off makes
        // systemWindowInsetTop 0, so a copy with top 0 is dispatched. Otherwise the original
        // object is passed on unchanged.
        if (top != systemWindowInsetTop) {
            originalInsets = originalInsets.withInsets(originalInsets.getLeftInset(), systemWindowInsetTop, originalInsets.getRightInset(), originalInsets.getBottomInset());
        }
        return ViewHelper.dispatchInsets(v, originalInsets);
    }
}

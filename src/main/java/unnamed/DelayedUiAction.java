/*
 * Runnable that carries out one UI step chosen by a kind number, acting on the target object it
 * was given. Only kind 4 is handled: it sends a focus event from the welcome page's logo view.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;

/** A UI step posted to run after a page's views are laid out (kind 4: focus the welcome page's logo for screen readers). */
public final class DelayedUiAction implements Runnable {
    private final int kind;
    private final Object target;

    public DelayedUiAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 4) {
            WelcomeTutorialFragment page = (WelcomeTutorialFragment) target;
            // A null logo view means no event is sent.
            if (page.logoView != null) {
                page.logoView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
            return;
        }
        // Any kind other than 4 throws instead of silently doing nothing.
        throw new IllegalStateException("No UI action for kind " + kind);
    }
}

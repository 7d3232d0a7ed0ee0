/*
 * Picks a handler by kind on every click. Kind 10 gets a new ClickHandler, and every other kind
 * gets a new CloseClickListener built from the same kind and target.
 */
package unnamed;

import android.view.View;

/**
 * The screens' view click listener. Its cases are the ones of {@link CloseClickListener} (1 glucose
 * alarm threshold, 2 signal-loss switch, 3 drawer, 4 how to scan, 7 sensor start back, 11 logbook
 * back, 14 agreement accept); kind 10, the scan result's toolbar arrow, goes home as
 * {@link ClickHandler} 10 does.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 10) {
            new ClickHandler(10, target).onClick(view);
        } else {
            // Kinds not listed above are passed on unchanged; what they do is up to
            // CloseClickListener.
            new CloseClickListener(kind, target).onClick(view);
        }
    }
}

/*
 * Base for dialog callbacks, keeping the activity that showed the dialog, fixed at construction.
 */
package unnamed;

import android.app.Activity;

/** Dialog callbacks that act on the screen that showed the dialog. */
public abstract class DialogCallbackBase {
    /** The screen that showed the dialog. */
    public final Activity this$0;

    protected DialogCallbackBase(Activity activity) {
        this.this$0 = activity;
    }
}

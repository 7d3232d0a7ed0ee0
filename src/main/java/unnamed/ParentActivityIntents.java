/*
 * Wraps NavUtils.getParentActivityIntent for one component. It returns the Intent of the parent
 * declared for that component, or null when none is declared, and a component the package manager
 * does not know throws NameNotFoundException.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NavUtils;

/** The declared parent screen of a screen, to build its back stack. */
public final class ParentActivityIntents {
    private ParentActivityIntents() {
    }

    public static Intent getParentActivityIntent(Context context, ComponentName component)
            throws PackageManager.NameNotFoundException {
        return NavUtils.getParentActivityIntent(context, component);
    }
}

/*
 * Extends the library DrawerLayout with two public helpers for the navigation activity; the
 * constructors only pass through. Drawer lookup resolves relative gravity against the current
 * layout direction before comparing horizontal sides. gravityToString turns a gravity into text
 * for messages.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

/**
 * The navigation drawer of BaseNavigationActivity: the library's DrawerLayout, plus the two lookups
 * the activity calls by these names (the library keeps its own package-private).
 */
public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {
    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The child laid out on the side that gravity names (START/END resolved by layout direction), or null. */
    public View findDrawerWithGravity(int gravity) {
        int direction = ViewCompat.getLayoutDirection(this);
        // START and END become LEFT or RIGHT here; in a right-to-left layout, START gives RIGHT.
        int side = GravityCompat.getAbsoluteGravity(gravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children of a DrawerLayout carry its LayoutParams, which is why the cast holds; the
            // first child on the side wins.
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            // A gravity with no horizontal part gives side 0, which also matches the first child
            // that has no horizontal gravity.
            if ((GravityCompat.getAbsoluteGravity(childGravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }

    /** LEFT, RIGHT or the gravity in hex, for error messages. */
    public static String gravityToString(int gravity) {
        // LEFT is tested first and relative bits are ignored, so START and FILL_HORIZONTAL both
        // print LEFT, while END prints RIGHT.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "LEFT";
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "RIGHT";
        }
        // Anything else prints as bare hex, e.g. Gravity.TOP gives "30".
        return Integer.toHexString(gravity);
    }
}

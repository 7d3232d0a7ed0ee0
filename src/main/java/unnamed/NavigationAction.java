/*
 * Navigation directions that carry only an action id. getArguments returns a new empty Bundle on
 * every call, so changing one never affects a later call.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

/** Directions that only name a navigation action, with no arguments. */
public final class NavigationAction implements NavDirections {
    private final int actionId;

    public NavigationAction(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        return new Bundle();
    }
}

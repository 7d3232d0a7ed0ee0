/*
 * Searches the root's view tree for the id and returns null when no view has it.
 */
package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** Finds a view of a binding's layout by id. */
public final class ViewLookup {
    private ViewLookup() {
    }

    public static View findChildView(int id, View root) {
        return ViewBindings.findChildViewById(root, id);
    }
}

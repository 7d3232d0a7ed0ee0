/*
 * A Kotlin function object that forwards each menu item to a ClickDispatcher2 built from its own
 * kind and target, and returns that dispatcher's Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 1: styles one drawer menu item (hanging indent, submenus item by item), as ClickDispatcher2 1. */
public final class MenuItemCallback implements Function1<Object, Unit> {
    public final int kind;
    public final Object target;

    public MenuItemCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Unit invoke(Object menuItem) {
        // A new dispatcher is made on every call, so no state carries over between items.
        return new ClickDispatcher2(kind, target).invoke(menuItem);
    }
}

/*
 * Forwards a dialog button press to one of two handlers chosen by kind. A fresh handler is built
 * with the stored target for each press.
 */
package unnamed;

import kotlin.Unit;

/**
 * Dialog button callback by kind. Kind 3: the invalid birth date dialog restores the previous
 * date (as DialogClickHandler 3). Kind 4: the migration error dialog closes the migration screen
 * (as DialogClickHandler3 4).
 */
public final class DialogClickDispatcher implements kotlin.jvm.functions.Function2<Object, Object, Unit> {
    public final int kind;
    public final Object target;

    public DialogClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Unit invoke(Object dialog, Object which) {
        if (kind == 3) {
            new DialogClickHandler(3, target).invoke(dialog, which);
        } else {
            // Every kind other than 3 takes this path, always with handler kind 4.
            new DialogClickHandler3(4, target).invoke(dialog, which);
        }
        return Unit.INSTANCE;
    }
}

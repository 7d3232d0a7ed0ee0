/*
 * One class that serves as both an Rx action and an Rx mapper; kind selects the behaviour, and any
 * kind without a case throws IllegalArgumentException.
 */
package unnamed;

import io.reactivex.functions.Action;

/** Actions run when a load ends; {@code kind} picks what is done with {@code target}. */
public final class ReloadAction implements Action, io.reactivex.functions.Function<Object, Object> {
    public final int kind;
    public final Object target;

    public ReloadAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                // A document download ended either way: its progress dialog closes.
                if (target != null) {
                    ((AlertDialogs.GenericDialog) target).dismiss();
                }
                // A null target leaves nothing to close, and the action just returns.
                return;
            default:
                throw new IllegalArgumentException("ReloadAction kind " + kind);
        }
    }

    /** Kind 6: a string resource id to its text in the context held as target. */
    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 6:
                // The value must be an Integer resource id and target must be a Context; other
                // types fail with ClassCastException.
                return ((android.content.Context) target).getString((Integer) value);
            default:
                throw new IllegalArgumentException("ReloadAction mapper kind " + kind);
        }
    }
}

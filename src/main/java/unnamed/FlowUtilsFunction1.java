/*
 * Lets a Java lambda act as a Kotlin dialog callback: invoke passes the dialog to onDialogCreated,
 * discards its result and returns Unit.
 */
package unnamed;

/** A callback that receives the created dialog, written as onDialogCreated. */
public interface FlowUtilsFunction1 extends kotlin.jvm.functions.Function1<android.app.AlertDialog, kotlin.Unit> {
    Object onDialogCreated(Object dialog);

    @Override
    default kotlin.Unit invoke(android.app.AlertDialog dialog) {
        onDialogCreated(dialog);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Lets a Java lambda for onDismiss serve as a Kotlin Function2: invoke calls it, drops its result
 * and returns Unit.
 */
package unnamed;

/** A dialog callback (dialog, button index) written as onDismiss. */
public interface TwoArgCallback extends kotlin.jvm.functions.Function2<Object, Object, kotlin.Unit> {
    Object onDismiss(Object dialog, Object which);

    @Override
    default kotlin.Unit invoke(Object dialog, Object which) {
        onDismiss(dialog, which);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Adapter that builds one DialogClickAction from type and target at construction. It forwards
 * every button call to that action and returns its result.
 */
package unnamed;

/** The dialog button actions of {@link DialogClickAction}, under the name the shared click listener uses. */
public final class DialogButtonListener implements kotlin.jvm.functions.Function2<Object, Object, kotlin.Unit> {
    private final DialogClickAction action;

    public DialogButtonListener(int type, Object target) {
        this.action = new DialogClickAction(type, target);
    }

    @Override
    public kotlin.Unit invoke(Object dialog, Object which) {
        return action.invoke(dialog, which);
    }
}

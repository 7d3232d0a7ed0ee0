/*
 * Cannot be created from outside the class, since its only constructor is private.
 */
package unnamed;

/** What a dialog button callback hands back; callers only run the callback and ignore it. */
public final class ActionResult {
    private ActionResult() {
    }
}

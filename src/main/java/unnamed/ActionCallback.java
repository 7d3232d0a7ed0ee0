package unnamed;

/** A stream step run once, such as a finally action. */
public interface ActionCallback extends io.reactivex.functions.Action {
}

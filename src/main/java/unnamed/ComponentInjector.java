package unnamed;

/** The object graph as the alarm-settings family of screens names it; the same graph as {@link ComponentHolder}. */
public interface ComponentInjector extends ComponentHolder {
}

package unnamed;

/** A one-argument function with a result. */
public interface UnaryFunction extends kotlin.jvm.functions.Function1<Object, Object> {
}
